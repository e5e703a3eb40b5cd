/*
 * Host services that the client reaches through RsaKeys.providerRef: the two random-access cache
 * files, a sound device, daemon threads and asynchronous URL opens. requestUrl returns at once
 * with a CacheNode whose flags are 0. A background thread later sets those flags, and
 * NodeUtil.download polls for the change before it reads the stream.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * What the client needs of the machine: the cache files, the sound device, threads and URL
 * requests.
 */
final class PlatformBridge {
	RandomAccessFile dataFile;
	RandomAccessFile indexFile;

	/**
	 * Opens content.dat and content.idx in the folder of the setting client.cache (default
	 * .client-cache in the user's home). When they cannot be opened both stay null and the client
	 * runs without a disk cache.
	 */
	PlatformBridge() {
		File folder = new File(System.getProperty("client.cache", new File(System.getProperty("user.home"), ".client-cache").getPath()));
		try {
			// A folder that cannot be made shows up as the open below throwing.
			folder.mkdirs();
			dataFile = new RandomAccessFile(new File(folder, "content.dat"), "rw");
			indexFile = new RandomAccessFile(new File(folder, "content.idx"), "rw");
		} catch (IOException e) {
			// Both are reset together, so callers see both files or neither.
			dataFile = null;
			indexFile = null;
		}
	}

	/**
	 * A new DirectSound output, or null where it cannot be had.
	 */
	final SoundOutput getAudioDevice(int unused) {
		try {
			return new SoundOutput();
		} catch (Throwable t) {
			return null;
		}
	}

	final void startTask(int unused, Runnable task, int priority) {
		Thread thread = new Thread(task);
		// Daemon threads never keep the JVM alive after main ends.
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
