/**
 * The content cache and the entity and item tables read as words.
 */
final class WordInput {
	/**
	 * All left null until some code assigns them.
	 */
	static BlockCache contentCache;
	static int[] entityPowers;
	static int[] itemRestricted;

	/**
	 * Reads the big-endian int of ChatUtil.integerData at TexturedSprite.integerOffset and moves that
	 * shared index on by 4.
	 */
	static final int readWord(boolean unused) {
		int i = TexturedSprite.integerOffset;
		// Advanced before the read, so each call takes the next four bytes; 0x00 0x00 0x01 0x00
		// gives 256.
		TexturedSprite.integerOffset += 4;
		byte[] data = ChatUtil.integerData;
		return ((data[i] & 0xff) << 24) + ((data[i + 1] & 0xff) << 16) + ((data[i + 2] & 0xff) << 8) + (data[i + 3] & 0xff);
	}
}
