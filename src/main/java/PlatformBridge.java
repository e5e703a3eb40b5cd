import java.io.DataInputStream;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * What the client needs of the machine: the cache files, the sound device, threads and URL
 * requests.
 */
final class PlatformBridge {
	RandomAccessFile dataFile;
	RandomAccessFile indexFile;

	final SoundOutput getAudioDevice(int unused) {
		throw new UnsupportedOperationException("Sound: mixer, Java Sound and DirectSound outputs, sample playback, and their stand-ins");
	}

	final void startTask(int unused, Runnable task, int priority) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.setPriority(priority);
		thread.start();
	}

	/**
	 * Opens the URL on its own thread. The node's flags become 1 with a DataInputStream in
	 * cachedValue, or 2 when it fails.
	 */
	final CacheNode requestUrl(final URL url, int unused) {
		final CacheNode node = new CacheNode();
		startTask(0, new Runnable() {
			public void run() {
				try {
					node.cachedValue = new DataInputStream(url.openStream());
					node.flags = 1;
				} catch (Exception e) {
					node.flags = 2;
				}
			}
		}, Thread.NORM_PRIORITY);
		return node;
	}
}
