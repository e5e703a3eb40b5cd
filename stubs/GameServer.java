// Stands in for the game server the client connects to (TCP on this machine, port game.port,
// default 43594). It takes one client at a time and reads its packets with the client's own
// framing, cipher and text codec (SocketStream, KeystreamGenerator, TextEncoder): the first packet
// (opcode 0, not ciphered) holds the 4 key ints that then seed both directions; each chat packet
// (opcode 1) is logged and sent back. Nothing else of a game server.
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {

	/**
	 * The argument is the codec's bit length file, by default stubs/content/codec.txt.
	 */
	public static void main(String[] args) throws Exception {
		Clock.encoder = new TextEncoder(ContentServer.codec(new File(args.length > 0 ? args[0] : "stubs/content/codec.txt")));
		int port = Integer.getInteger("game.port", 43594).intValue();
		ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		log("listening on localhost:" + port);
		while (true) {
			Socket socket = server.accept();
			log("client connected from " + socket.getRemoteSocketAddress());
			try {
				serve(new SocketStream(socket));
			} catch (IOException e) {
				log("client gone: " + e.getMessage());
			}
			socket.close();
		}
	}

	private static void serve(SocketStream stream) throws IOException, InterruptedException {
		PacketBuffer packet = new PacketBuffer(5000);
		boolean keyed = false;
		while (true) {
			int length = stream.receivePacket(packet, -20);
			if (length == 0) {
				// A failed read is stored by the stream; checkError throws it.
				if (stream.hasError) {
					stream.checkError(-15, 0);
				}
				Thread.sleep(10);
				continue;
			}
			packet.position = 1;
			if (!keyed) {
				int[] keys = new int[4];
				for (int i = 0; i < 4; i++) {
					keys[i] = packet.readInt(0);
				}
				stream.setKeys(false, keys);
				keyed = true;
				log("keys packet: opcode " + packet.data[0] + ", length " + length);
				continue;
			}
			int opcode = stream.decodeByte(true, packet.data[0]);
			if (opcode != 1) {
				log("packet: opcode " + opcode + ", length " + length + " (not chat, ignored)");
				continue;
			}
			String line = GameFrame.fetchString(packet, 0);
			log("chat packet: opcode 1, length " + length + ", text \"" + line + "\"; sent back");
			stream.beginPacket(-90, 1);
			StringUtil.writeString(0, line, stream.buffer);
			stream.flush(false);
		}
	}

	private static void log(String message) {
		System.out.println("[game server] " + message);
	}
}
