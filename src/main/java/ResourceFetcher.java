import java.net.URL;

final class ResourceFetcher {
	
	static int fetchCount;
	static Painter cache;
	static int lookupCount = 0;
	static int spare;
	static int[] scratchInts;
	static int fontDataSize;
	static URL baseUrl;
	
	final static byte[] loadBytes
	    (int padding, byte groupId, byte[] archive, String name) {
		try {
			if (groupId != 5)
				loadBytes(-83, (byte) -87, null, null);
			fetchCount++;
			// The entry is looked up by name in archive, and padding spare bytes are added to the copy.
			return ClientHelpers.findArchiveEntry(padding, null, archive, name, true);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("ra.B(").append(padding).append(',').append(groupId).append(',').append(archive != null ? "{...}" : "null").append(',').append(name != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	/**
	 * Returns the first handle with the given id, or null when none matches. A pool of -40 or
	 * above returns null before searching.
	 */
	final static Config findEntry(int id, int pool) {
		int guardFlag = client.guardFlag;
		try {
			lookupCount++;
			if (pool >= -40)
				return null;
			Config[] entries = (RenderState.getHandles
					    (114));
			int index = 0;
			int checkBounds = guardFlag != 0 ? 0 : 1;
			for (;;) {
				if (checkBounds != 0) {
					if (entries.length <= index)
						return null;
					checkBounds = 0;
					continue;
				}
				Config entry = entries[index];
				// ~a == ~b holds exactly when a == b.
				if (~entry.id == ~id)
					return entry;
				index++;
				checkBounds = 1;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("ra.A(").append(id).append(',').append(pool).append(')').toString());
		}
	}
	
	static {
		// A fixed 2048-entry scratch array.
		scratchInts = new int[2048];
	}
}
