/*
 * Tests the packet stream end to end over a loopback TCP pair. Before each test, a one-slot server
 * socket opens on a free port, the connector is pointed at it through the game.port system
 * property, and the client end is wrapped in a SocketStream while the accepted end is kept as far.
 * Tests either write raw bytes on far or wrap far in a second SocketStream, then poll
 * receivePacket into one shared buffer. The text codec is installed once for the whole class,
 * because the chat test encodes through Clock.encoder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The packet stream over a loopback socket opened by SocketConnector, as the start joins them.
 */
public class NetworkTest {
	private ServerSocket server;
	private Socket far;
	private PacketStream stream;
	/**
	 * Every read fills this one buffer, so each test checks its contents right after read returns,
	 * before the next read overwrites them.
	 */
	private final PacketBuffer packet = new PacketBuffer(5000);

	@BeforeClass
	public static void codec() {
		// space and a-z 6 bits, the rest 9
		byte[] lengths = new byte[256];
		for (int i = 0; i < 256; i++) {
			// Bit lengths by byte value: 32 and 97 to 122 get 6, everything else gets 9. For
			// example, 'a' (97) gets 6 and 'A' (65) gets 9.
			lengths[i] = (byte) (i == ' ' || i >= 'a' && i <= 'z' ? 6 : 9);
		}
		Clock.encoder = new TextEncoder(lengths);
	}

	@Before
	public void connect() throws IOException {
		// Port 0 lets the system choose a free port, and a backlog of 1 covers the single
		// connection. The property is set before connect, so the chosen port is in place when the
		// connector runs.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("game.port", String.valueOf(server.getLocalPort()));
		stream = new SocketStream(new SocketConnector().connect(-80));
		// The connection already waits in the backlog, so accept returns at once. The 5 s timeout
		// turns a missing reply into a failed read rather than a hang.
		far = server.accept();
		far.setSoTimeout(5000);
	}

	@After
	public void close() throws IOException {
		far.close();
		server.close();
	}

	/**
	 * Polls up to 500 times, 5 ms apart (about 2.5 s), and returns the first positive length. A
	 * result of 0 means no whole packet arrived in time.
	 */
	private int read(PacketStream from) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			int length = from.receivePacket(packet, -20);
			if (length > 0) {
				return length;
			}
			Thread.sleep(5);
		}
		return 0;
	}

	@Test
	public void packetsArriveWholeWithTheirLengthBytes() throws Exception {
		// 100 takes the one-byte length form and 300 the two-byte form.
		for (int length : new int[] { 100, 300 }) {
			stream.beginPacket(-90, 7);
			for (int i = 1; i < length; i++) {
				stream.buffer.writeByte(0, i);
			}
			stream.flush(false);
			// under 160: the length, then the last byte moved up front; else (length / 256 + 160)
			// and the low byte
			byte[] wire = new byte[length < 160 ? length + 1 : length + 2];
			new DataInputStream(far.getInputStream()).readFully(wire);
			if (length < 160) {
				// 100 is under 160, so the first byte is 100. The second byte is 99, the last
				// payload byte, since i runs from 1 to 99.
				assertEquals(100, wire[0]);
				assertEquals(99, wire[1]);
			} else {
				// 300 / 256 + 160 = 161, and 300 & 255 = 44.
				assertEquals(161, wire[0] & 255);
				assertEquals(44, wire[1]);
			}
			// Echoing the exact wire bytes back checks that receivePacket undoes the framing,
			// restoring opcode 7 at data[0] and the payload bytes in their order.
			far.getOutputStream().write(wire);
			assertEquals(length, read(stream));
			assertEquals(7, packet.data[0]);
			for (int i = 1; i < length; i++) {
				assertEquals((byte) i, packet.data[i]);
			}
		}
	}

	@Test
	public void keysCipherTheOpcodeBothWays() throws Exception {
		// Both ends get the same four keys. The receiver sees a changed opcode byte yet decodes
		// 77, while a stream keyed 1 to 4 does not.
		int[] keys = { 11, 22, 33, 44 };
		PacketStream other = new SocketStream(far);
		stream.setKeys(false, keys);
		other.setKeys(false, keys);
		stream.beginPacket(-90, 77);
		stream.flush(false);
		assertEquals(1, read(other));
		assertNotEquals(77, packet.data[0] & 255);
		int sent = packet.data[0];
		assertEquals(77, other.decodeByte(true, sent));

		// A PacketStream with no socket is enough here, because only decodeByte is called on it.
		PacketStream otherKeys = new PacketStream();
		otherKeys.setKeys(true, new int[] { 1, 2, 3, 4 });
		assertNotEquals(77, otherKeys.decodeByte(true, sent));

		// The reverse direction checks that the cipher also holds from far back to the client.
		other.beginPacket(-90, 9);
		other.flush(false);
		assertEquals(1, read(stream));
		assertEquals(9, stream.decodeByte(true, packet.data[0]));
	}

	@Test
	public void chatTextComesBackThroughTheCodec() throws Exception {
		String line = "Hello World 42, ok? \u00a35 - \u20ac!";
		// the second line is longer than 127 bytes, so its length takes two bytes
		String longLine = line + line + line + line + line + line + line;
		PacketStream other = new SocketStream(far);
		for (String text : new String[] { line, longLine }) {
			stream.beginPacket(-90, 1);
			StringUtil.writeString(0, text, stream.buffer);
			stream.flush(false);
			read(other);
			// Position 1 skips the opcode byte, so fetchString starts at the encoded text.
			packet.position = 1;
			assertEquals(text, GameFrame.fetchString(packet, 0));
		}
		packet.position = 1;
		// The last pass left longLine in packet, so reading 5 characters from position 1 must give
		// its first five.
		assertEquals(longLine.substring(0, 5), PacketBuffer.readString(packet, 0, 5));
	}

	@Test
	public void checkErrorThrowsTheStoredFailureOnceTheFarSideCloses() throws Exception {
		far.close();
		// Only polling lets the stream notice the closed peer and set hasError, for up to about
		// 2.5 s.
		for (int i = 0; i < 500 && !stream.hasError; i++) {
			stream.receivePacket(packet, -20);
			Thread.sleep(5);
		}
		try {
			// The stored failure must come back as an IOException whose message is "connection
			// closed".
			stream.checkError(-15, 0);
			fail();
		} catch (IOException e) {
			assertEquals("connection closed", e.getMessage());
		}
	}
}
