/**
 * The content cache and the entity and item tables read as words.
 */
final class WordInput {
	static BlockCache contentCache;
	static int[] entityPowers;
	static int[] itemRestricted;

	/**
	 * Reads the big-endian int of ChatUtil.charTable at TexturedSprite.drawCount and moves that
	 * shared index on by 4.
	 */
	static final int readWord(boolean unused) {
		int i = TexturedSprite.drawCount;
		TexturedSprite.drawCount += 4;
		byte[] b = ChatUtil.charTable;
		return ((b[i] & 0xff) << 24) + ((b[i + 1] & 0xff) << 16) + ((b[i + 2] & 0xff) << 8) + (b[i + 3] & 0xff);
	}
}
