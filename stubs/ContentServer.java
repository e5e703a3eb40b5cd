// Stands in for the content server the client is loaded from: the HTTP server on the code base
// that gives the content CRC list (contentcrcs...), the content files (content<id>_<crc hex>) and
// takes the client's error reports (clienterror.ws).

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Builds content files 0-3 from the readable sources in a folder (config.txt, sprites.txt,
 * sounds.txt, codec.txt) and serves them over HTTP on localhost. Each request is logged to stdout
 * and kept in requests.
 */
public final class ContentServer {
	final byte[][] files = new byte[12][];
	final int[] crcs = new int[12];
	byte[] crcFile;
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final ServerSocket socket;

	ContentServer(int port, File sources) throws IOException {
		put(0, archive(new String[] { "string.dat", "integer.dat" }, config(new File(sources, "config.txt")), new boolean[] { true, false }));
		put(1, archive(new String[] { "sprites.dat" }, new byte[][] { sprites(new File(sources, "sprites.txt")) }, new boolean[] { true }));
		List<String> sounds = lines(new File(sources, "sounds.txt"));
		String[] names = new String[sounds.size()];
		byte[][] pcm = new byte[sounds.size()][];
		for (int i = 0; i < names.length; i++) {
			String[] f = sounds.get(i).split("\\s+");
			names[i] = f[0] + ".pcm";
			pcm[i] = tone(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
		}
		put(2, archive(names, pcm, new boolean[names.length]));
		put(3, archive(new String[] { "codec.dat" }, new byte[][] { codec(new File(sources, "codec.txt")) }, new boolean[1]));
		socket = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
	}

	final int port() {
		return socket.getLocalPort();
	}

	/**
	 * Makes body content file id (6-byte header, bzip2 when smaller), then rebuilds the CRC
	 * list: the 12 CRCs, a content version, then the CRC of those 52 bytes.
	 */
	final void put(int id, byte[] body) throws IOException {
		byte[] packed = bzip2(body);
		boolean pack = packed.length < body.length;
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		write3(file, body.length);
		write3(file, pack ? packed.length : body.length);
		file.write(pack ? packed : body);
		files[id] = file.toByteArray();
		crcs[id] = crc(files[id], files[id].length);
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(list);
		for (int crc : crcs)
			out.writeInt(crc);
		out.writeInt(1);
		out.writeInt(crc(list.toByteArray(), 52));
		crcFile = list.toByteArray();
	}

	/**
	 * ClientHelpers.findArchiveEntry's layout: entry count, then per entry the name hash, the size
	 * and the stored size, then the data. Entries marked pack are stored bzip2-packed.
	 */
	static byte[] archive(String[] names, byte[][] bodies, boolean[] pack) throws IOException {
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		table.write(names.length >> 8);
		table.write(names.length);
		for (int i = 0; i < names.length; i++) {
			byte[] stored = pack[i] ? bzip2(bodies[i]) : bodies[i];
			int hash = 0;
			for (char c : names[i].toUpperCase().toCharArray())
				hash = hash * 61 + c - 32;
			new DataOutputStream(table).writeInt(hash);
			write3(table, bodies[i].length);
			write3(table, stored.length);
			data.write(stored);
		}
		data.writeTo(table);
		return table.toByteArray();
	}

	/**
	 * codec.dat from codec.txt: the 256 bit lengths of the text codec.
	 */
	static byte[] codec(File source) throws IOException {
		byte[] codec = new byte[256];
		int n = 0;
		for (String line : lines(source))
			for (String f : line.split("\\s+"))
				codec[n++] = (byte) Integer.parseInt(f);
		return codec;
	}

	/**
	 * string.dat and integer.dat from config.txt's sections (the file's comment gives the types).
	 */
	static byte[][] config(File source) throws IOException {
		ByteArrayOutputStream strings = new ByteArrayOutputStream();
		ByteArrayOutputStream ints = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(ints);
		String[] types = null;
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : lines(source)) {
			String[] f = line.split("\\s+");
			if (!f[0].equals("section") && !f[0].equals("count")) {
				rows.add(line.split("\\|", -1));
				continue;
			}
			table(types, rows, strings, out);
			types = f[0].equals("section") ? java.util.Arrays.copyOfRange(f, 2, f.length) : null;
			if (f[0].equals("count"))
				out.writeShort(number(f[1]));
		}
		table(types, rows, strings, out);
		return new byte[][] { strings.toByteArray(), ints.toByteArray() };
	}

	/**
	 * One section: the row count, then column after column; strings go to strings, the rest to out.
	 */
	private static void table(String[] types, List<String[]> rows, ByteArrayOutputStream strings, DataOutputStream out) throws IOException {
		if (types == null)
			return;
		out.writeShort(rows.size());
		for (int t = 0; t < types.length; t++)
			for (String[] row : rows) {
				String value = row[t].trim();
				String[] list = value.isEmpty() ? new String[0] : value.split("\\s+");
				if (types[t].equals("s")) {
					strings.write(value.getBytes("ISO-8859-1"));
					strings.write(0);
				} else if (types[t].equals("c"))
					out.writeShort(number(value));
				else if (types[t].equals("b"))
					out.writeByte(number(value));
				else if (types[t].equals("w"))
					out.writeInt(number(value));
				else {
					if (!types[t].equals("bs"))
						out.writeByte(list.length);
					for (String v : list)
						if (types[t].equals("lc"))
							out.writeShort(number(v));
						else
							out.writeByte(number(v));
				}
			}
		rows.clear();
	}

	/**
	 * sprites.dat from sprites.txt: count, then per sprite width, height and 3-byte RGB pixels.
	 */
	static byte[] sprites(File source) throws IOException {
		Map<Character, Integer> palette = new HashMap<Character, Integer>();
		List<int[]> sprites = new ArrayList<int[]>();
		int[] pixels = null;
		int width = 0;
		int row = 0;
		for (String line : lines(source)) {
			String[] f = line.split("\\s+");
			if (f[0].equals("colour"))
				palette.put(f[1].charAt(0), Integer.parseInt(f[2], 16));
			else if (f[0].equals("sprite")) {
				width = Integer.parseInt(f[2]);
				pixels = new int[2 + width * Integer.parseInt(f[3])];
				pixels[0] = width;
				pixels[1] = Integer.parseInt(f[3]);
				sprites.add(pixels);
				row = 0;
			} else if (f[0].equals("fill"))
				java.util.Arrays.fill(pixels, 2, pixels.length, Integer.parseInt(f[1], 16));
			else if (f[0].equals("rect")) {
				int x = Integer.parseInt(f[1]);
				int y = Integer.parseInt(f[2]);
				for (int dy = 0; dy < Integer.parseInt(f[4]); dy++)
					for (int dx = 0; dx < Integer.parseInt(f[3]); dx++)
						pixels[2 + (y + dy) * width + x + dx] = Integer.parseInt(f[5], 16);
			} else {
				for (int x = 0; x < width; x++)
					pixels[2 + row * width + x] = palette.get(line.charAt(x));
				row++;
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(sprites.size());
		for (int[] sprite : sprites) {
			out.writeShort(sprite[0]);
			out.writeShort(sprite[1]);
			for (int i = 2; i < sprite.length; i++) {
				out.writeByte(sprite[i] >> 16);
				out.writeShort(sprite[i]);
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * A sine tone of frequency Hz for millis ms as 8-bit signed PCM at 22050 Hz, fading out.
	 */
	static byte[] tone(int frequency, int millis) {
		byte[] pcm = new byte[22050 * millis / 1000];
		for (int i = 0; i < pcm.length; i++)
			pcm[i] = (byte) (100 * Math.sin(2 * Math.PI * frequency * i / 22050) * (pcm.length - i) / pcm.length);
		return pcm;
	}

	/**
	 * Accepts connections until the socket closes; one thread each.
	 */
	final void serve() {
		try {
			for (;;) {
				final Socket client = socket.accept();
				Thread thread = new Thread(new Runnable() {
					public void run() {
						answer(client);
					}
				});
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) {
			System.out.println("content server: stopped: " + e);
		}
	}

	final void start() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private void answer(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			String line = in.readLine();
			for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine())
				;
			// The path runs to the last " HTTP/", so spaces the client left in it stay part of it.
			int end = line.lastIndexOf(" HTTP/");
			String path = line.substring(line.indexOf(' ') + 2, end > 0 ? end : line.length());
			System.out.println("content server: GET /" + path);
			requests.add(path);
			byte[] body = null;
			if (path.startsWith("contentcrcs"))
				body = crcFile;
			else if (path.startsWith("clienterror.ws")) {
				System.out.println("content server: client error: " + decode(path.substring(path.indexOf("&e=") + 3)));
				body = "ok".getBytes("ISO-8859-1");
			} else if (path.matches("content\\d+_[0-9a-f]+")) {
				int id = Integer.parseInt(path.substring(7, path.indexOf('_')));
				if (id < files.length && files[id] != null && path.endsWith("_" + Long.toHexString(crcs[id])))
					body = files[id];
			}
			OutputStream out = client.getOutputStream();
			out.write(((body != null ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Length: " + (body != null ? body.length : 0)
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			if (body != null)
				out.write(body);
			out.flush();
			client.close();
		} catch (IOException e) {
			System.out.println("content server: " + e);
		}
	}

	/**
	 * %hh codes back to their characters.
	 */
	static String decode(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) == '%' && i + 2 < text.length() && text.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				out.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				out.append(text.charAt(i));
		return out.toString();
	}

	static int number(String text) {
		return Long.decode(text.trim()).intValue();
	}

	static int crc(byte[] data, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		return (int) crc.getValue();
	}

	static void write3(OutputStream out, int value) throws IOException {
		out.write(value >> 16);
		out.write(value >> 8);
		out.write(value);
	}

	static byte[] bzip2(byte[] data) throws IOException {
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(packed);
		out.write(data);
		out.close();
		return packed.toByteArray();
	}

	/**
	 * The file's lines without blank lines and "#" comments (also at a line's end).
	 */
	static List<String> lines(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
			int hash = line.indexOf('#');
			line = (hash >= 0 ? line.substring(0, hash) : line).trim();
			if (!line.isEmpty())
				lines.add(line);
		}
		return lines;
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(Integer.getInteger("content.port", 8080), new File("stubs/content"));
		System.out.println("content server: on port " + server.port() + " from stubs/content");
		server.serve();
	}
}
