final class PacketBuffer extends ByteBuffer {
	static int mixerInterval;

	PacketBuffer(int size) {
		super(new byte[size]);
	}

	static final String readString(ByteBuffer buffer, int unused, int max) {
		throw new UnsupportedOperationException("Network: socket, packet stream with its cipher, chat text codec, and the game server stand-in");
	}
}
