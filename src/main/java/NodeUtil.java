/*
 * Input helpers: opening a path from the applet's code base or from local disk, fetching a whole
 * URL body through PlatformBridge.requestUrl, and stopping an ImageSource tree. download polls the
 * node that requestUrl returns, sleeping about 1 ms between checks until the request thread moves
 * its flags off 0. It then copies the stream in 4096-byte chunks into one array.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class NodeUtil {
	static int[] itemExtras;

	/**
	 * The resource at path under the applet's code base, or the file at path when there is no
	 * applet.
	 */
	static final InputStream openStream(byte unused, String path) throws IOException {
		// With no applet set, path is an ordinary file path relative to the working directory.
		if (AppState.applet == null)
			return new FileInputStream(path);
		return new URL(AppState.applet.getCodeBase(), path).openStream();
	}

	/**
	 * The whole body at url, fetched through the platform's requestUrl; IOException when the
	 * request fails.
	 */
	static final byte[] download(URL url, byte unused, boolean unused2) throws IOException {
		CacheNode node = RsaKeys.providerRef.requestUrl(url, 0);
		while (node.flags == 0)
			ChatUtil.sleepQuietly(96, 1L);
		if (node.flags == 2)
			throw new IOException("Couldn't open " + url);
		DataInputStream stream = (DataInputStream) node.cachedValue;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		try {
			// read returns -1 at the end of the stream, which ends the loop; reads shorter than
			// 4096 just append fewer bytes.
			for (int n = stream.read(chunk); n >= 0; n = stream.read(chunk))
				body.write(chunk, 0, n);
		} finally {
			// Closed even when a read throws, and the exception still propagates.
			stream.close();
		}
		return body.toByteArray();
	}

	/**
	 * Stops source and, through firstChild() and nextChild(), its children and theirs: until the mixer
	 * runs them again they are passed over without mixing.
	 */
	static final void unlink(ImageSource source, byte unused) {
		source.running = false;
		for (ImageSource child = source.firstChild(); child != null; child = source.nextChild())
			unlink(child, unused);
	}
}
