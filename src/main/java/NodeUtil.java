import java.io.InputStream;
import java.net.URL;

final class NodeUtil {
	static int[] itemExtras;

	static final InputStream openStream(byte unused, String path) throws java.io.IOException {
		throw new UnsupportedOperationException("Content: CRC check, download, disk cache, decoding, config tables, error reports, and the content server stand-in");
	}

	static final byte[] download(URL url, byte unused, boolean flag) throws java.io.IOException {
		throw new UnsupportedOperationException("Content: CRC check, download, disk cache, decoding, config tables, error reports, and the content server stand-in");
	}

	static final void unlink(ImageSource source, byte unused) {
		throw new UnsupportedOperationException("Sound: mixer, Java Sound and DirectSound outputs, sample playback, and their stand-ins");
	}
}
