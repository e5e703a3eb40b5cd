import java.awt.Component;
import java.io.IOException;
import java.net.URL;

/**
 * Renderer is an EntryList that sends entries with high codes to gameClient and draws the rest
 * itself. The static counters only go up and are never reset here.
 */
final class Renderer extends EntryList {
	static int gameConstant = 114;
	static int drawCount;
	static int hashCount;
	static int crcCheckCount;
	static int loadCount;
	/**
	 * Must be set before drawEntry gets a code of 5000 or more. Otherwise the call throws
	 * NullPointerException, which is wrapped at the catch. Lower codes never touch it.
	 */
	client gameClient;

	/**
	 * Parses the config tables from string.dat and integer.dat. Each table is stored by column:
	 * one field for every entry, then the next field. The loop order must match the file exactly,
	 * since moving or removing one loop shifts every later read. A count of zero gives empty
	 * arrays and skips the loops. A negative count throws NegativeArraySizeException, which is
	 * wrapped like any other RuntimeException.
	 */
	static final void loadConfig(byte[] data, boolean members, byte marker) {
		try {
			ResourceBytes.data = ResourceFetcher.loadBytes(0, (byte) 5, data, "string.dat");
			loadCount++;
			// Both cursor fields are zeroed before the first read and after both buffers are
			// assigned.
			CacheEntry.readOffset = 0;
			ChatUtil.charTable = ResourceFetcher.loadBytes(0, (byte) 5, data, "integer.dat");
			TexturedSprite.drawCount = 0;
			int idx1 = 0;
			// The item count sizes all eleven item arrays below, so every item field has exactly
			// itemCount entries.
			ConfigIndex.itemCount = PacketStream.readCounter((byte) -88);
			AssetTables.itemSprites = new int[ConfigIndex.itemCount];
			CommandTables.itemCommands = new String[ConfigIndex.itemCount];
			NodeUtil.itemExtras = new int[ConfigIndex.itemCount];
			TextTables.itemDescriptions = new String[ConfigIndex.itemCount];
			AppState.appStrings = new String[ConfigIndex.itemCount];
			ValueTables.itemValues = new int[ConfigIndex.itemCount];
			OptionTable.itemOptions = new int[ConfigIndex.itemCount];
			ValueTables.itemMembers = new int[ConfigIndex.itemCount];
			WordInput.itemRestricted = new int[ConfigIndex.itemCount];
			KeystreamGenerator.pendingInts = new int[ConfigIndex.itemCount];
			Painter.itemMasks = new int[ConfigIndex.itemCount];
			while (idx1 < ConfigIndex.itemCount) {
				AppState.appStrings[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				TextTables.itemDescriptions[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				CommandTables.itemCommands[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				AssetTables.itemSprites[idx1] = PacketStream.readCounter((byte) -115);
				// instanceCount becomes one more than the largest sprite index seen. It only grows
				// and is not reset here, so an earlier larger value survives. For example, sprites
				// 0, 7, 3 leave it at least 8.
				if (AssetTables.itemSprites[idx1] + 1 > ItemList.instanceCount)
					ItemList.instanceCount = 1 + AssetTables.itemSprites[idx1];
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				ValueTables.itemValues[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				OptionTable.itemOptions[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				NodeUtil.itemExtras[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				Painter.itemMasks[idx1] = PacketStream.readCounter((byte) -117);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				KeystreamGenerator.pendingInts[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				WordInput.itemRestricted[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ConfigIndex.itemCount) {
				ValueTables.itemMembers[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			// members-only items are masked when loading without membership
			while (idx1 < ConfigIndex.itemCount) {
				// This runs after all item fields are read, so its values overwrite what was
				// loaded. Affected items get a blank command, zero value and mask, and a
				// restricted flag of 1.
				if ((!members) && ValueTables.itemMembers[idx1] == 1) {
					AppState.appStrings[idx1] = "Members object";
					TextTables.itemDescriptions[idx1] = "You need to be a member to use this object";
					ValueTables.itemValues[idx1] = 0;
					CommandTables.itemCommands[idx1] = "";
					NodeUtil.itemExtras[idx1] = 0;
					Painter.itemMasks[idx1] = 0;
					WordInput.itemRestricted[idx1] = 1;
				}
				idx1++;
			}
			EntityIndex.entityCount = PacketStream.readCounter((byte) -47);
			WordInput.entityPowers = new int[EntityIndex.entityCount];
			BlockCache.names = new String[EntityIndex.entityCount];
			ValueTables.entityDefences = new int[EntityIndex.entityCount];
			KeyTables.entityTints = new int[EntityIndex.entityCount];
			ObjectTables.entityTempers = new int[EntityIndex.entityCount];
			EntryList.entityScales = new int[EntityIndex.entityCount];
			Rasterizer.errorNames = new String[EntityIndex.entityCount];
			KeyTables.indexTable = new int[EntityIndex.entityCount];
			Rasterizer.namesArr = new String[EntityIndex.entityCount];
			EntryList.entitySlots = new int[EntityIndex.entityCount][12];
			PendingData.entityShades = new int[EntityIndex.entityCount];
			ToneTable.entityTones = new int[EntityIndex.entityCount];
			LabelTables.entityBehaviours = new int[EntityIndex.entityCount];
			client.entityHeights = new int[EntityIndex.entityCount];
			TitleTables.entityWidths = new int[EntityIndex.entityCount];
			HueTable.entityHues = new int[EntityIndex.entityCount];
			RankTables.entityRanks = new int[EntityIndex.entityCount];
			client.entitySpeeds = new int[EntityIndex.entityCount];
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				Rasterizer.errorNames[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				Rasterizer.namesArr[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				RankTables.entityRanks[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				WordInput.entityPowers[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				ValueTables.entityDefences[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				KeyTables.indexTable[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				ObjectTables.entityTempers[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				for (int idx2 = 0;; idx2++) {
					// ~idx2 <= -13 is the same as idx2 >= 12, so each entity reads exactly 12 slot
					// bytes.
					if (~idx2 <= -13)
						break;
					EntryList.entitySlots[idx1][idx2] = AudioMixer.readByte(true);
					// 255 marks an empty slot
					if (EntryList.entitySlots[idx1][idx2] == 255)
						EntryList.entitySlots[idx1][idx2] = -1;
				}
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				KeyTables.entityTints[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				PendingData.entityShades[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				HueTable.entityHues[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				ToneTable.entityTones[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				TitleTables.entityWidths[idx1] = PacketStream.readCounter((byte) -116);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				client.entityHeights[idx1] = PacketStream.readCounter((byte) -110);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				client.entitySpeeds[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				EntryList.entityScales[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				LabelTables.entityBehaviours[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < EntityIndex.entityCount) {
				BlockCache.names[idx1] = ItemList.readString(false);
				idx1++;
			}
			StringTables.textCount = PacketStream.readCounter((byte) -117);
			TitleTables.textBodies = new String[StringTables.textCount];
			TitleTables.textTitles = new String[StringTables.textCount];
			idx1 = 0;
			while (idx1 < StringTables.textCount) {
				TitleTables.textTitles[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StringTables.textCount) {
				TitleTables.textBodies[idx1] = ItemList.readString(false);
				idx1++;
			}
			GroupIndex.groupCount = PacketStream.readCounter((byte) -58);
			Crc32Table.messages = new String[GroupIndex.groupCount];
			WidgetList.spareBuffer = new int[GroupIndex.groupCount];
			Painter.groupWidths = new int[GroupIndex.groupCount];
			CommandTables.groupHeights = new int[GroupIndex.groupCount];
			Crc32Table.crcCache = new int[GroupIndex.groupCount];
			Painter.groupTypes = new int[GroupIndex.groupCount];
			idx1 = 0;
			while (idx1 < GroupIndex.groupCount) {
				Crc32Table.messages[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < GroupIndex.groupCount) {
				Crc32Table.crcCache[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < GroupIndex.groupCount) {
				Painter.groupWidths[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			// Any marker other than 58 stops parsing here. groupHeights, groupTypes and
			// spareBuffer stay allocated but all zero. Every later table keeps its old contents,
			// and the two buffers are not released at the end.
			if (marker != 58)
				return;
			// ~groupCount < ~idx2 is the same as idx2 < groupCount.
			for (int idx2 = 0; ~GroupIndex.groupCount < ~idx2; idx2++)
				CommandTables.groupHeights[idx2] = AudioMixer.readByte(true);
			idx1 = 0;
			while (idx1 < GroupIndex.groupCount) {
				Painter.groupTypes[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < GroupIndex.groupCount) {
				WidgetList.spareBuffer[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			AudioMixer.deliveryCount = PacketStream.readCounter((byte) -73);
			RecordTables.recordTypes = new int[AudioMixer.deliveryCount];
			LabelTables.recordNames = new String[AudioMixer.deliveryCount];
			BlockCache.sizes = new int[AudioMixer.deliveryCount];
			ModelTables.recordModels = new String[AudioMixer.deliveryCount];
			AssetTables.recordWidths = new int[AudioMixer.deliveryCount];
			ModelTables.recordTexts = new String[AudioMixer.deliveryCount];
			ObjectTables.recordLabels = new String[AudioMixer.deliveryCount];
			HeightTable.recordHeights = new int[AudioMixer.deliveryCount];
			DataBlock.lookupTable = new int[AudioMixer.deliveryCount];
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				LabelTables.recordNames[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				ObjectTables.recordLabels[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				ModelTables.recordModels[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				ModelTables.recordTexts[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				// Only the code from client.stringToCode is kept, not the string itself.
				DataBlock.lookupTable[idx1] = client.stringToCode(ItemList.readString(false), (byte) -59);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				AssetTables.recordWidths[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				BlockCache.sizes[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				RecordTables.recordTypes[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < AudioMixer.deliveryCount) {
				HeightTable.recordHeights[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			StreamState.elementCount = PacketStream.readCounter((byte) -86);
			BackColourTable.elementBackColours = new int[StreamState.elementCount];
			ValueTables.elementHeights = new int[StreamState.elementCount];
			ColourTables.elementFrontColours = new int[StreamState.elementCount];
			CostTables.elementLabels = new String[StreamState.elementCount];
			AppState.appTexts = new String[StreamState.elementCount];
			TextTables.elementCommands = new String[StreamState.elementCount];
			ExceptionWrapper.elementModels = new int[StreamState.elementCount];
			StreamState.elementTypes = new int[StreamState.elementCount];
			LabelTables.elementNames = new String[StreamState.elementCount];
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				LabelTables.elementNames[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				CostTables.elementLabels[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				TextTables.elementCommands[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				AppState.appTexts[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				ExceptionWrapper.elementModels[idx1] = PacketStream.readCounter((byte) -49);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				ColourTables.elementFrontColours[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				BackColourTable.elementBackColours[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				ValueTables.elementHeights[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < StreamState.elementCount) {
				StreamState.elementTypes[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			PacketStream.unusedI = PacketStream.readCounter((byte) -88);
			LinkTable.linkValues = new int[PacketStream.unusedI];
			KeyTables.keys = new int[PacketStream.unusedI];
			idx1 = 0;
			while (idx1 < PacketStream.unusedI) {
				KeyTables.keys[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < PacketStream.unusedI) {
				LinkTable.linkValues[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			TitleTables.updateCount = PacketStream.readCounter((byte) -83);
			ObjectTables.pointValues = new int[TitleTables.updateCount];
			MiscUtil.intTable = new int[TitleTables.updateCount];
			PacketStream.pixelCache = new int[TitleTables.updateCount];
			idx1 = 0;
			while (idx1 < TitleTables.updateCount) {
				ObjectTables.pointValues[idx1] = WordInput.readWord(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < TitleTables.updateCount) {
				PacketStream.pixelCache[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < TitleTables.updateCount) {
				MiscUtil.intTable[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			// This count is stored with no arrays sized from it, but it must still be read to keep
			// the stream aligned.
			DataBlock.instanceCount = PacketStream.readCounter((byte) -63);
			RecordTables.setCount = PacketStream.readCounter((byte) -81);
			ExceptionWrapper.setLevels = new int[RecordTables.setCount];
			StringTables.setNames = new String[RecordTables.setCount];
			ExceptionWrapper.setEntries = new int[RecordTables.setCount][];
			PendingData.setDescriptions = new String[RecordTables.setCount];
			CostTables.setCosts = new int[RecordTables.setCount];
			BufferTables.tempIndexBuffer = new int[RecordTables.setCount];
			ColourTables.setAmounts = new int[RecordTables.setCount][];
			idx1 = 0;
			while (idx1 < RecordTables.setCount) {
				StringTables.setNames[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < RecordTables.setCount) {
				PendingData.setDescriptions[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < RecordTables.setCount) {
				BufferTables.tempIndexBuffer[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < RecordTables.setCount) {
				ExceptionWrapper.setLevels[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < RecordTables.setCount) {
				CostTables.setCosts[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < RecordTables.setCount) {
				// Each set has its own entry list length, read from one byte. Entries and amounts
				// have separate counts, so the two inner arrays of a set may differ in length.
				int count = AudioMixer.readByte(true);
				ExceptionWrapper.setEntries[idx1] = new int[count];
				for (int idx2 = 0; idx2 < count; idx2++)
					ExceptionWrapper.setEntries[idx1][idx2] = PacketStream.readCounter((byte) -89);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < RecordTables.setCount) {
				int count = AudioMixer.readByte(true);
				ColourTables.setAmounts[idx1] = new int[count];
				for (int idx2 = 0; idx2 < count; idx2++)
					ColourTables.setAmounts[idx1][idx2] = AudioMixer.readByte(true);
				idx1++;
			}
			ChatUtil.fCount = PacketStream.readCounter((byte) -59);
			Painter.extraLevels = new int[ChatUtil.fCount];
			DescriptionTable.extraDescriptions = new String[ChatUtil.fCount];
			EntryList.extraValues = new int[ChatUtil.fCount];
			RankTables.extraNames = new String[ChatUtil.fCount];
			idx1 = 0;
			while (idx1 < ChatUtil.fCount) {
				RankTables.extraNames[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ChatUtil.fCount) {
				DescriptionTable.extraDescriptions[idx1] = ItemList.readString(false);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ChatUtil.fCount) {
				Painter.extraLevels[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			idx1 = 0;
			while (idx1 < ChatUtil.fCount) {
				EntryList.extraValues[idx1] = AudioMixer.readByte(true);
				idx1++;
			}
			// The raw buffers are released only after a full parse. An early return or an
			// exception leaves them in place.
			ResourceBytes.data = null;
			ChatUtil.charTable = null;
		} catch (RuntimeException e) {
			// Wraps the failure with the call's arguments. data is shown only as "{...}" or
			// "null", never as its bytes.
			throw ExceptionWrapper.wrap(e, new StringBuffer("ca.NB(").append(data != null ? "{...}" : "null").append(',').append(members)
					.append(',').append(marker).append(')').toString());
		}
	}

	/**
	 * Downloads the content CRC list, checks it, then turns the provider's data and index files
	 * into the content cache. A failed CRC throws IOException before any cache is touched.
	 */
	static final void checkContentCrcs(URL baseUrl, int offset, Painter cache) throws IOException {
		try {
			// The fetcher's base URL and cache are set before the download and stay set even if it
			// fails.
			ResourceFetcher.baseUrl = baseUrl;
			ResourceFetcher.cache = cache;
			crcCheckCount++;
			// The file name ends with the hex of Clock.millis(-97 + offset). For example, a
			// value of 255 gives "contentcrcsff".
			URL url = new URL(ResourceFetcher.baseUrl, new StringBuffer("contentcrcs").append(Long.toHexString(Clock.millis(-97 + offset))).toString());
			ResourceBytes.statusText = "Checking for new content";
			byte[] bs = NodeUtil.download(url, (byte) -62, true);
			ByteBuffer buf = new ByteBuffer(bs);
			int idx2 = offset;
			// ~idx2 > -13 is the same as idx2 < 12, so this fills contentCrcs[offset..11]. An
			// offset of 12 or more reads none. A negative offset throws on the first store.
			while (~idx2 > -13) {
				AssetTables.contentCrcs[idx2] = buf.readInt(119);
				idx2++;
			}
			// One more int follows the CRC table and must be consumed before checkCrc.
			buf.readInt(54);
			if (!buf.checkCrc(15804))
				throw new IOException("Invalid CRC in CRC check file");
			try {
				// With no data file this returns early and leaves the existing contentCache in
				// place.
				if (RsaKeys.providerRef.dataFile == null)
					return;
				StreamState.dataStream = new ResourceBytes(RsaKeys.providerRef.dataFile, 5200, 0);
				StreamState.indexStream = new ResourceBytes(RsaKeys.providerRef.indexFile, 6000, 0);
				WordInput.contentCache = new BlockCache(0, StreamState.dataStream, StreamState.indexStream, 1000000);
				// The provider's file references are cleared only after the cache is built, so
				// they now belong to the streams and the cache.
				RsaKeys.providerRef.indexFile = null;
				RsaKeys.providerRef.dataFile = null;
			} catch (IOException ioexception) {
				StreamState.dataStream = null;
				StreamState.indexStream = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer("ca.MB(").append(baseUrl != null ? "{...}" : "null").append(',')
					.append(offset).append(',').append(cache != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Code ranges, checked from the top: 50000 and up goes to drawPrimaryEntity with code - 50000.
	 * 40000–49999 goes to drawSecondaryEntity with code - 40000. 20000–39999 goes to
	 * drawTertiaryEntity with code - 20000. 5000–19999 goes to drawObjectEntity with code - 5000.
	 * Anything lower is a sprite id for drawSprite. For example, 50003 draws primary entry 3, and
	 * 4999 draws sprite 4999. The ~code <= -N tests mean code >= N - 1.
	 */
	final void drawEntry(int layer, int x, int y, int w, int marker, int slot, int group, int code) {
		try {
			drawCount++;
			// the range of the code selects how the entry is drawn
			if (~code <= -50001)
				gameClient.drawPrimaryEntity(true, w, code + -50000, x, y, group, layer);
			else if (~code <= -40001)
				gameClient.drawSecondaryEntity(x, group, layer, y, (byte) 64, w, code + -40000);
			else if (~code <= -20001)
				gameClient.drawTertiaryEntity(group, layer, x, code + -20000, slot, w, y, 99999999);
			else if (code >= 5000)
				gameClient.drawObjectEntity(x, layer, slot, y, -5000 + code, 33, w, group);
			else
				super.drawSprite(code, y, 21109, x, w, layer);
			// The marker 12582912 returns right after drawing. Any other marker goes on to the
			// pack call.
			if (marker == 12582912)
				return;
			pack(47, -117, 86, -92);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer("ca.OA(").append(layer).append(',').append(x).append(',')
					.append(y).append(',').append(w).append(',').append(marker).append(',').append(slot).append(',').append(group)
					.append(',').append(code).append(')').toString());
		}
	}

	Renderer(int first, int second, int third, Component component) {
		super(first, second, third, component);
	}

	/**
	 * Any threshold above -20 returns 68 without counting or combining. Otherwise the result is
	 * seed + hashB·256 + hashA·65536. For example, hashA = 1, hashB = 2, seed = 3 gives 65536 +
	 * 512 + 3 = 66051. The shifts wrap in int, so bits of hashA above 15 are lost, and the parts
	 * overlap when seed ≥ 256 or hashB ≥ 256.
	 */
	static final int pack(int hashA, int hashB, int threshold, int seed) {
		try {
			if (threshold > -20)
				return 68;
			hashCount++;
			return seed + (hashB << 8) + (hashA << 6 << 10);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer("ca.LB(").append(hashA).append(',').append(hashB).append(',')
					.append(threshold).append(',').append(seed).append(')').toString());
		}
	}
}
