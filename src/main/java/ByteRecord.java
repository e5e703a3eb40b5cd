/**
 * Holds an id, a byte array slice given by offset and length, and a done flag.
 */
final class ByteRecord extends BaseRecord {

	int offset;
	int length;
	byte[] data;
	int id;
	boolean done;

	ByteRecord(int id, byte[] data, int offset, int length) {
		this.id = id;
		this.data = data;
		this.offset = offset;
		this.length = length;
	}
}
