/*
 * Fills the program's global lookup tables from a packed config and draws individual entries.
 * loadConfig loads two named blobs out of a byte array. It then reads, for each section, one count
 * and a group of parallel arrays, column by column, and stores everything in static fields of
 * other classes. The members flag blanks members-only items, and the marker decides whether
 * reading stops after the group widths. checkContentCrcs downloads and verifies a CRC list, then
 * may open a block cache over provider files; drawEntry sends a numeric code to one of five draw
 * routines, and pack folds three ints into one. Each method except the constructor wraps runtime
 * failures with its argument values.
 */
import java.awt.Component;
import java.io.IOException;
import java.net.URL;

/**
 * Adds to EntryList the config loader, the content check and an entry drawer driven by a code. The
 * counters below are raised inside the methods that share their purpose.
 */
final class Renderer extends EntryList {
	static int gameConstant = 114;
	/**
	 * Incremented on every drawEntry call before the dispatch, so a draw that then throws is still
	 * counted.
	 */
	static int drawCount;
	/**
	 * Incremented only when pack gets past its threshold test; the early return of 68 does not
	 * count.
	 */
	static int hashCount;
	/**
	 * Incremented after the fetcher fields are set and before the download, so a check whose
	 * download or CRC test fails is still counted.
	 */
	static int crcCheckCount;
	/**
	 * Incremented after string.dat loads and before integer.dat loads; a failure loading
	 * string.dat leaves it unchanged.
	 */
	static int loadCount;
	/**
	 * Target of four of drawEntry's five branches. It must be set before drawEntry is called with
	 * a code of 5000 or more, otherwise the call throws and is wrapped.
	 */
	client gameClient;

	/**
	 * Parses both config blobs section by section: items, entities, texts and groups, then, only
	 * when marker is 58, records, elements, links, updates, the instance count, sets and extras.
	 * Each section reads its count first, allocates every parallel array to that length, then
	 * reads one field for all entries before moving to the next field. The readers take no
	 * position argument, so they advance shared state; reordering or dropping any loop shifts
	 * every later value. A count of zero allocates empty arrays and skips that section's loops.
	 */
	static final void loadConfig(byte[] data, boolean members, byte marker) {
		try {
			ResourceBytes.data = ResourceFetcher.loadBytes(0, (byte) 5, data, "string.dat");
			loadCount++;
			CacheEntry.readOffset = 0;
			ChatUtil.integerData = ResourceFetcher.loadBytes(0, (byte) 5, data, "integer.dat");
			TexturedSprite.integerOffset = 0;
			// This single index is reused by every loop, so it must be reset to zero before each
			// one.
			int i = 0;
			// Item section: eleven arrays are sized from this one count, so a misread count
			// misaligns everything that follows.
			ConfigIndex.itemCount = PacketStream.readShort((byte) -88);
			AssetTables.itemSprites = new int[ConfigIndex.itemCount];
			CommandTables.itemCommands = new String[ConfigIndex.itemCount];
			NodeUtil.itemExtras = new int[ConfigIndex.itemCount];
			TextTables.itemDescriptions = new String[ConfigIndex.itemCount];
			AppState.itemNames = new String[ConfigIndex.itemCount];
			ValueTables.itemValues = new int[ConfigIndex.itemCount];
			OptionTable.itemOptions = new int[ConfigIndex.itemCount];
			ValueTables.itemMembers = new int[ConfigIndex.itemCount];
			WordInput.itemRestricted = new int[ConfigIndex.itemCount];
			KeystreamGenerator.pendingInts = new int[ConfigIndex.itemCount];
			Painter.itemMasks = new int[ConfigIndex.itemCount];
			while (i < ConfigIndex.itemCount) {
				AppState.itemNames[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				TextTables.itemDescriptions[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				CommandTables.itemCommands[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				AssetTables.itemSprites[i] = PacketStream.readShort((byte) -115);
				// spriteCount becomes one more than the largest sprite index seen. It only grows
				// and is not reset here, so an earlier larger value survives. For example, sprites
				// 0, 7, 3 leave it at least 8.
				if (AssetTables.itemSprites[i] + 1 > ItemList.spriteCount)
					ItemList.spriteCount = 1 + AssetTables.itemSprites[i];
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				ValueTables.itemValues[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				OptionTable.itemOptions[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				NodeUtil.itemExtras[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				Painter.itemMasks[i] = PacketStream.readShort((byte) -117);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				KeystreamGenerator.pendingInts[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				WordInput.itemRestricted[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < ConfigIndex.itemCount) {
				ValueTables.itemMembers[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			// members-only items are masked when loading without membership
			while (i < ConfigIndex.itemCount) {
				// Applies only when members is false and the flag is exactly 1; other flag values
				// keep their full data. Sprite, options and pendingInts keep the values read for
				// them, while itemRestricted is forced to 1.
				if ((!members) && ValueTables.itemMembers[i] == 1) {
					AppState.itemNames[i] = "Members object";
					TextTables.itemDescriptions[i] = "You need to be a member to use this object";
					ValueTables.itemValues[i] = 0;
					CommandTables.itemCommands[i] = "";
					NodeUtil.itemExtras[i] = 0;
					Painter.itemMasks[i] = 0;
					WordInput.itemRestricted[i] = 1;
				}
				i++;
			}
			// Entity section: eighteen parallel arrays, one of them a grid of 12 slots per entity.
			EntityIndex.entityCount = PacketStream.readShort((byte) -47);
			WordInput.entityPowers = new int[EntityIndex.entityCount];
			BlockCache.names = new String[EntityIndex.entityCount];
			ValueTables.entityDefences = new int[EntityIndex.entityCount];
			KeyTables.entityTints = new int[EntityIndex.entityCount];
			ObjectTables.entityTempers = new int[EntityIndex.entityCount];
			EntryList.entityScales = new int[EntityIndex.entityCount];
			Rasterizer.entityNames = new String[EntityIndex.entityCount];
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
			i = 0;
			while (i < EntityIndex.entityCount) {
				Rasterizer.entityNames[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				Rasterizer.namesArr[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				RankTables.entityRanks[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				WordInput.entityPowers[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				ValueTables.entityDefences[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				KeyTables.indexTable[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				ObjectTables.entityTempers[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				for (int j = 0;; j++) {
					// ~j <= -13 is the same as j >= 12, so each entity reads exactly 12 slot
					// bytes.
					if (~j <= -13)
						break;
					EntryList.entitySlots[i][j] = AudioMixer.readByte(true);
					// 255 marks an empty slot
					if (EntryList.entitySlots[i][j] == 255)
						EntryList.entitySlots[i][j] = -1;
				}
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				KeyTables.entityTints[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				PendingData.entityShades[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				HueTable.entityHues[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				ToneTable.entityTones[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				TitleTables.entityWidths[i] = PacketStream.readShort((byte) -116);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				client.entityHeights[i] = PacketStream.readShort((byte) -110);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				client.entitySpeeds[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				EntryList.entityScales[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				LabelTables.entityBehaviours[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < EntityIndex.entityCount) {
				BlockCache.names[i] = ItemList.readString(false);
				i++;
			}
			// Text section: every title is read before any body, so titles and bodies share an
			// index but not an interleaved layout.
			StringTables.textCount = PacketStream.readShort((byte) -117);
			TitleTables.textBodies = new String[StringTables.textCount];
			TitleTables.textTitles = new String[StringTables.textCount];
			i = 0;
			while (i < StringTables.textCount) {
				TitleTables.textTitles[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < StringTables.textCount) {
				TitleTables.textBodies[i] = ItemList.readString(false);
				i++;
			}
			// Group section: messages, the crc cache and widths are read whatever the marker is.
			GroupIndex.groupCount = PacketStream.readShort((byte) -58);
			Crc32Table.messages = new String[GroupIndex.groupCount];
			WidgetList.spareBuffer = new int[GroupIndex.groupCount];
			Painter.groupWidths = new int[GroupIndex.groupCount];
			CommandTables.groupHeights = new int[GroupIndex.groupCount];
			Crc32Table.crcCache = new int[GroupIndex.groupCount];
			Painter.groupTypes = new int[GroupIndex.groupCount];
			i = 0;
			while (i < GroupIndex.groupCount) {
				Crc32Table.messages[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < GroupIndex.groupCount) {
				Crc32Table.crcCache[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < GroupIndex.groupCount) {
				Painter.groupWidths[i] = AudioMixer.readByte(true);
				i++;
			}
			// Any marker other than 58 returns here. groupHeights, groupTypes and spareBuffer stay
			// allocated but all zero, no later section is read, and ResourceBytes.data and
			// ChatUtil.integerData keep their loaded contents.
			if (marker != 58)
				return;
			// ~groupCount < ~j is the same as j < groupCount.
			for (int j = 0; ~GroupIndex.groupCount < ~j; j++)
				CommandTables.groupHeights[j] = AudioMixer.readByte(true);
			i = 0;
			while (i < GroupIndex.groupCount) {
				Painter.groupTypes[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < GroupIndex.groupCount) {
				WidgetList.spareBuffer[i] = AudioMixer.readByte(true);
				i++;
			}
			// Record section: four string columns, one string column converted to codes, then four
			// byte columns.
			AudioMixer.recordCount = PacketStream.readShort((byte) -73);
			RecordTables.recordTypes = new int[AudioMixer.recordCount];
			LabelTables.recordNames = new String[AudioMixer.recordCount];
			BlockCache.sizes = new int[AudioMixer.recordCount];
			ModelTables.recordModels = new String[AudioMixer.recordCount];
			AssetTables.recordWidths = new int[AudioMixer.recordCount];
			ModelTables.recordTexts = new String[AudioMixer.recordCount];
			ObjectTables.recordLabels = new String[AudioMixer.recordCount];
			HeightTable.recordHeights = new int[AudioMixer.recordCount];
			DataBlock.recordCodes = new int[AudioMixer.recordCount];
			i = 0;
			while (i < AudioMixer.recordCount) {
				LabelTables.recordNames[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < AudioMixer.recordCount) {
				ObjectTables.recordLabels[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < AudioMixer.recordCount) {
				ModelTables.recordModels[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < AudioMixer.recordCount) {
				ModelTables.recordTexts[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < AudioMixer.recordCount) {
				// Only the code returned by stringToCode is stored; the string it came from is not
				// kept.
				DataBlock.recordCodes[i] = client.stringToCode(ItemList.readString(false), (byte) -59);
				i++;
			}
			i = 0;
			while (i < AudioMixer.recordCount) {
				AssetTables.recordWidths[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < AudioMixer.recordCount) {
				BlockCache.sizes[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < AudioMixer.recordCount) {
				RecordTables.recordTypes[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < AudioMixer.recordCount) {
				HeightTable.recordHeights[i] = AudioMixer.readByte(true);
				i++;
			}
			// Element section: four string columns, one short column, two word colour columns and
			// two byte columns.
			StreamState.elementCount = PacketStream.readShort((byte) -86);
			BackColourTable.elementBackColours = new int[StreamState.elementCount];
			ValueTables.elementHeights = new int[StreamState.elementCount];
			ColourTables.elementFrontColours = new int[StreamState.elementCount];
			CostTables.elementLabels = new String[StreamState.elementCount];
			AppState.elementTexts = new String[StreamState.elementCount];
			TextTables.elementCommands = new String[StreamState.elementCount];
			ExceptionWrapper.elementModels = new int[StreamState.elementCount];
			StreamState.elementTypes = new int[StreamState.elementCount];
			LabelTables.elementNames = new String[StreamState.elementCount];
			i = 0;
			while (i < StreamState.elementCount) {
				LabelTables.elementNames[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < StreamState.elementCount) {
				CostTables.elementLabels[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < StreamState.elementCount) {
				TextTables.elementCommands[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < StreamState.elementCount) {
				AppState.elementTexts[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < StreamState.elementCount) {
				ExceptionWrapper.elementModels[i] = PacketStream.readShort((byte) -49);
				i++;
			}
			i = 0;
			while (i < StreamState.elementCount) {
				ColourTables.elementFrontColours[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < StreamState.elementCount) {
				BackColourTable.elementBackColours[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < StreamState.elementCount) {
				ValueTables.elementHeights[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < StreamState.elementCount) {
				StreamState.elementTypes[i] = AudioMixer.readByte(true);
				i++;
			}
			// Link section: keys and values are two byte columns of the same length, all keys
			// first.
			PacketStream.linkCount = PacketStream.readShort((byte) -88);
			LinkTable.linkValues = new int[PacketStream.linkCount];
			KeyTables.keys = new int[PacketStream.linkCount];
			i = 0;
			while (i < PacketStream.linkCount) {
				KeyTables.keys[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < PacketStream.linkCount) {
				LinkTable.linkValues[i] = AudioMixer.readByte(true);
				i++;
			}
			// Update section: the arrays are filled in the order pointValues, pixelCache,
			// intTable, which differs from the order they are allocated.
			TitleTables.updateCount = PacketStream.readShort((byte) -83);
			ObjectTables.pointValues = new int[TitleTables.updateCount];
			MiscUtil.intTable = new int[TitleTables.updateCount];
			PacketStream.pixelCache = new int[TitleTables.updateCount];
			i = 0;
			while (i < TitleTables.updateCount) {
				ObjectTables.pointValues[i] = WordInput.readWord(false);
				i++;
			}
			i = 0;
			while (i < TitleTables.updateCount) {
				PacketStream.pixelCache[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < TitleTables.updateCount) {
				MiscUtil.intTable[i] = AudioMixer.readByte(true);
				i++;
			}
			// A bare count with no arrays of its own; it must still be read here so the set count
			// that follows lines up.
			DataBlock.instanceCount = PacketStream.readShort((byte) -63);
			// Set section: the entry and amount tables are jagged, each row sized by its own
			// length byte.
			RecordTables.setCount = PacketStream.readShort((byte) -81);
			ExceptionWrapper.setLevels = new int[RecordTables.setCount];
			StringTables.setNames = new String[RecordTables.setCount];
			ExceptionWrapper.setEntries = new int[RecordTables.setCount][];
			PendingData.setDescriptions = new String[RecordTables.setCount];
			CostTables.setCosts = new int[RecordTables.setCount];
			BufferTables.tempIndexBuffer = new int[RecordTables.setCount];
			ColourTables.setAmounts = new int[RecordTables.setCount][];
			i = 0;
			while (i < RecordTables.setCount) {
				StringTables.setNames[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < RecordTables.setCount) {
				PendingData.setDescriptions[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < RecordTables.setCount) {
				BufferTables.tempIndexBuffer[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < RecordTables.setCount) {
				ExceptionWrapper.setLevels[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < RecordTables.setCount) {
				CostTables.setCosts[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < RecordTables.setCount) {
				// Each row starts with its own length byte, followed by that many shorts, and a
				// length of 0 gives an empty row. Example: a byte 2 followed by shorts 10 and 11
				// gives setEntries[i] = {10, 11}.
				int count = AudioMixer.readByte(true);
				ExceptionWrapper.setEntries[i] = new int[count];
				for (int j = 0; j < count; j++)
					ExceptionWrapper.setEntries[i][j] = PacketStream.readShort((byte) -89);
				i++;
			}
			i = 0;
			while (i < RecordTables.setCount) {
				// Amount rows are read only after all entry rows and carry their own length byte,
				// so a set's amount row need not match its entry row in length.
				int count = AudioMixer.readByte(true);
				ColourTables.setAmounts[i] = new int[count];
				for (int j = 0; j < count; j++)
					ColourTables.setAmounts[i][j] = AudioMixer.readByte(true);
				i++;
			}
			// Extra section, the last one read.
			ChatUtil.extraCount = PacketStream.readShort((byte) -59);
			Painter.extraLevels = new int[ChatUtil.extraCount];
			DescriptionTable.extraDescriptions = new String[ChatUtil.extraCount];
			EntryList.extraValues = new int[ChatUtil.extraCount];
			RankTables.extraNames = new String[ChatUtil.extraCount];
			i = 0;
			while (i < ChatUtil.extraCount) {
				RankTables.extraNames[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < ChatUtil.extraCount) {
				DescriptionTable.extraDescriptions[i] = ItemList.readString(false);
				i++;
			}
			i = 0;
			while (i < ChatUtil.extraCount) {
				Painter.extraLevels[i] = AudioMixer.readByte(true);
				i++;
			}
			i = 0;
			while (i < ChatUtil.extraCount) {
				EntryList.extraValues[i] = AudioMixer.readByte(true);
				i++;
			}
			// Both blob references are dropped only here, on the full path where marker is 58.
			ResourceBytes.data = null;
			ChatUtil.integerData = null;
		} catch (RuntimeException e) {
			// Only RuntimeException is wrapped. The message names the call ca.NB and shows the
			// array as {...} or null, never its bytes, followed by the flag and the marker.
			throw ExceptionWrapper.wrap(e, new StringBuffer("ca.NB(").append(data != null ? "{...}" : "null").append(',').append(members)
					.append(',').append(marker).append(')').toString());
		}
	}

	/**
	 * Points the fetcher at baseUrl and cache, downloads a CRC list into contentCrcs and verifies
	 * it. When the provider holds a data file, it then opens a block cache over the provider's
	 * data and index files. A failed CRC test reaches the caller as IOException, but a failure
	 * while opening the cache is absorbed.
	 */
	static final void checkContentCrcs(URL baseUrl, int offset, Painter cache) throws IOException {
		try {
			// These two static fields are set before anything else, so they stay changed even if
			// the download or the CRC test then fails.
			ResourceFetcher.baseUrl = baseUrl;
			ResourceFetcher.cache = cache;
			crcCheckCount++;
			// The file name ends with the hex of Clock.millis(-97 + offset). For example, a
			// value of 255 gives "contentcrcsff".
			URL url = new URL(ResourceFetcher.baseUrl, new StringBuffer("contentcrcs").append(Long.toHexString(Clock.millis(-97 + offset))).toString());
			ResourceBytes.statusText = "Checking for new content";
			byte[] bs = NodeUtil.download(url, (byte) -62, true);
			ByteBuffer buf = new ByteBuffer(bs);
			int i = offset;
			// ~i > -13 is the same as i < 12, so this fills contentCrcs[offset..11]. An
			// offset of 12 or more reads none. A negative offset throws on the first store.
			while (~i > -13) {
				AssetTables.contentCrcs[i] = buf.readInt(119);
				i++;
			}
			// One more int follows the CRC entries; it is read and discarded before the CRC test.
			buf.readInt(54);
			// The outer catch handles only RuntimeException, so this IOException reaches the
			// caller unwrapped, and contentCrcs keeps the entries already stored.
			if (!buf.checkCrc(15804))
				throw new IOException("Invalid CRC in CRC check file");
			try {
				// With no data file the method returns here, leaving the streams and contentCache
				// as they were.
				if (RsaKeys.providerRef.dataFile == null)
					return;
				// The stream and BlockCache constructors may throw IOException, which the inner
				// catch below handles.
				StreamState.dataStream = new ResourceBytes(RsaKeys.providerRef.dataFile, 5200, 0);
				StreamState.indexStream = new ResourceBytes(RsaKeys.providerRef.indexFile, 6000, 0);
				WordInput.contentCache = new BlockCache(0, StreamState.dataStream, StreamState.indexStream, 1000000);
				// The provider's file references are cleared only after the cache is built, so a
				// later call finds dataFile null and returns at the check above.
				RsaKeys.providerRef.indexFile = null;
				RsaKeys.providerRef.dataFile = null;
			} catch (IOException ioexception) {
				// A failed open is not reported: both stream fields become null and the method
				// returns normally. contentCache and the provider fields keep whatever they held
				// when the exception was thrown.
				StreamState.dataStream = null;
				StreamState.indexStream = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer("ca.MB(").append(baseUrl != null ? "{...}" : "null").append(',')
					.append(offset).append(',').append(cache != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Draws one entry at x, y with size w by height, choosing a routine by the range of code and
	 * passing code minus that range's base. For example, 50007 gives drawPrimaryEntity 7, 42000
	 * gives drawSecondaryEntity 2000, 20001 gives drawTertiaryEntity 1, 6000 gives
	 * drawObjectEntity 1000, and 4999 or any negative code goes to drawSprite unchanged. The
	 * ranges are tested from the highest base down, so each code takes only the first match.
	 * Marker 12582912 ends the call; any other marker then calls pack with threshold 86, which
	 * returns 68 at once, and that result is dropped.
	 */
	final void drawEntry(int height, int x, int y, int w, int marker, int slot, int group, int code) {
		try {
			drawCount++;
			// the range of the code selects how the entry is drawn
			if (~code <= -50001)
				gameClient.drawPrimaryEntity(true, w, code + -50000, x, y, group, height);
			else if (~code <= -40001)
				gameClient.drawSecondaryEntity(x, group, height, y, (byte) 64, w, code + -40000);
			else if (~code <= -20001)
				gameClient.drawTertiaryEntity(group, height, x, code + -20000, slot, w, y, 99999999);
			else if (code >= 5000)
				gameClient.drawObjectEntity(x, height, slot, y, -5000 + code, 33, w, group);
			else
				super.drawSprite(code, y, 21109, x, w, height);
			if (marker == 12582912)
				return;
			pack(47, -117, 86, -92);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer("ca.OA(").append(height).append(',').append(x).append(',')
					.append(y).append(',').append(w).append(',').append(marker).append(',').append(slot).append(',').append(group)
					.append(',').append(code).append(')').toString());
		}
	}

	/**
	 * Passes all four arguments unchanged to EntryList and leaves gameClient null.
	 */
	Renderer(int first, int second, int third, Component component) {
		super(first, second, third, component);
	}

	/**
	 * Returns 68 without counting whenever threshold is above -20. Otherwise it counts the call
	 * and returns seed + hashB*256 + hashA*65536, since shifts of 6 and then 10 make a shift of
	 * 16. Example: hashA 1, hashB 2 and seed 3 give 65536 + 512 + 3 = 66051. The fields overlap
	 * once seed or hashB reaches 256, and a large hashA wraps in int arithmetic.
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
