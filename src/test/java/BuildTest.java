/*
 * Checks that a failing helper throws ReportedException with the cause and a trail of call
 * locations. It also checks that sortByKeys moves values along with their keys, and that sendEvent
 * counts every call and writes into the session file when one is set.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class BuildTest {

	@Test
	public void failuresNameTheirLocations() {
		try {
			// (79 - 79) / 32 is 0, so the guard divides by zero
			DataBlock.readSignedShort(0, (byte) 79, new byte[2]);
			fail();
		} catch (ReportedException e) {
			assertTrue(e.cause instanceof ArithmeticException);
			assertEquals("ub.B(0,79,{...})", e.message);
		}
		// A one-byte table read from offset 0 makes the first short run past the end of the array.
		ChatUtil.integerData = new byte[1];
		TexturedSprite.integerOffset = 0;
		try {
			PacketStream.readShort((byte) -88);
			fail();
		} catch (ReportedException e) {
			assertTrue(e.cause instanceof ArrayIndexOutOfBoundsException);
			// The inner call's location comes first, then the outer readShort with its own
			// argument.
			assertEquals("ub.B(0,-110,{...}) ga.E(-88)", e.message);
		}
	}

	@Test
	public void sortByKeysSortsKeysWithTheirValues() {
		int[] keys = { 5, -2, 9, 5, 0 };
		Object[] values = { "a", "b", "c", "d", "e" };
		KeystreamGenerator.sortByKeys(values, keys, 14118);
		assertArrayEquals(new int[] { -2, 0, 5, 5, 9 }, keys);
		assertEquals(Arrays.asList("b", "e", "c"), Arrays.asList(values[0], values[1], values[4]));
		// The two values keyed 5 may come out in either order, so only which two they are is
		// checked.
		assertTrue(Arrays.asList(values[2], values[3]).containsAll(Arrays.asList("a", "d")));
	}

	@Test
	public void sendEventWritesItsRecordIntoTheSession() throws Exception {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		ByteBuffer buf = new ByteBuffer(data);
		// With no session the event is still counted but written nowhere.
		AppletHost.session = null;
		int count = DataBlock.notifyCount;
		DataBlock.sendEvent(buf, 10, true);
		assertEquals(count + 1, DataBlock.notifyCount);

		File file = File.createTempFile("session", ".dat");
		file.deleteOnExit();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		AppletHost.session = new ResourceBytes(raf, 24, 0);
		try {
			DataBlock.sendEvent(buf, 10, true);
		} finally {
			AppletHost.session = null;
			raf.close();
		}
		assertEquals(count + 2, DataBlock.notifyCount);
		// The file holds exactly the 24 bytes that start at buffer offset 10.
		assertArrayEquals(Arrays.copyOfRange(data, 10, 34), Files.readAllBytes(file.toPath()));
	}
}
