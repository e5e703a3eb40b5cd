import java.net.URL;

final class ResourceFetcher {
	
	static int fetchCount;
	static Painter cache;
	static int lookupCount = 0;
	static int spare;
	static int[] scratchInts;
	static int pending;
	static URL baseUrl;
	
	final static byte[] loadBytes
	    (int itemId, byte groupId, byte[] key, String name) {
		try {
			if (groupId != 5)
				loadBytes(-83, (byte) -87, null, null);
			fetchCount++;
			// The entry is looked up by itemId, key and name.
			return ClientHelpers.findArchiveEntry(itemId, null, key, name, true);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("ra.B(").append(itemId).append(',').append(groupId).append(',').append(key != null ? "{...}" : "null").append(',').append(name != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	/**
	 * Returns the first handle whose id equals itemId, or null when none matches. A pool of -40 or
	 * above returns null before searching.
	 */
	final static Config findEntry(int itemId, int pool) {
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
				if (~entry.id == ~itemId)
					return entry;
				index++;
				checkBounds = 1;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("ra.A(").append(itemId).append(',').append(pool).append(')').toString());
		}
	}
	
	static {
		// A fixed 2048-entry scratch array.
		scratchInts = new int[2048];
	}
}
