/*
 * Acts as the AWT image producer for a single consumer, stored in the static
 * PacketStream.consumer, and as an image observer that accepts every update. addConsumer, which
 * startProduction also calls, replaces the stored consumer and sends it the frame size,
 * properties, colour model and delivery hints; none of these methods send pixel data. Each method
 * bumps its own static call counter and rethrows any RuntimeException through
 * ExceptionWrapper.wrap with a text naming the call and its arguments, showing non-null objects
 * only as {...}.
 */
import java.awt.Image;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

final class ImageSource2 implements ImageProducer, ImageObserver {
	
	static int addCount;
	static int isConsumerCount;
	static int removeCount;
	static int productionCount;
	static int imageUpdateCount;
	static CacheEntry liveMode = new CacheEntry("LIVE", 0);
	static int[] pixels;
	static int resendCount = 0;
	
	public final synchronized void addConsumer(ImageConsumer imageconsumer) {
		try {
			PacketStream.consumer = imageconsumer;
			addCount++;
			// The frame size comes from Viewport.width and DisplayArea.height.
			imageconsumer.setDimensions(Viewport.width, DisplayArea.height);
			imageconsumer.setProperties(null);
			imageconsumer.setColorModel(CacheEntry.colorModel);
			// Promises top-down, whole-scanline, single-pass delivery to the consumer.
			imageconsumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("r.addConsumer(").append(imageconsumer != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	public final boolean imageUpdate
	    (Image image, int infoflags, int x, int y, int width, int height) {
		try {
			// Returning true tells AWT that further updates for the image are wanted.
			imageUpdateCount++;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("r.imageUpdate(").append(image != null ? "{...}" : "null").append(',').append(infoflags).append(',').append(x).append(',').append(y).append(',').append(width).append(',').append(height).append(')').toString());
		}
	}
	
	public final synchronized boolean isConsumer
	    (ImageConsumer imageconsumer) {
		try {
			isConsumerCount++;
			// Compares by identity; when no consumer is stored, a null argument also matches.
			if (PacketStream.consumer != imageconsumer)
				return false;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("r.isConsumer(").append(imageconsumer != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	public final synchronized void removeConsumer
	    (ImageConsumer imageconsumer) {
		try {
			removeCount++;
			// Only the stored consumer is cleared; any other argument leaves it in place.
			if (PacketStream.consumer != imageconsumer)
				return;
			PacketStream.consumer = null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("r.removeConsumer(").append(imageconsumer != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	public final void requestTopDownLeftRightResend(ImageConsumer imageconsumer) {
		try {
			resendCount++;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("r.requestTopDownLeftRightResend(").append(imageconsumer != null ? "{...}" : "null").append(')').toString());
		}
	}
	
	public final void startProduction(ImageConsumer imageconsumer) {
		try {
			productionCount++;
			// Production here amounts to consumer registration and the header setup in
			// addConsumer.
			addConsumer(imageconsumer);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
				(runtimeexception,
				 new StringBuffer().append("r.startProduction(").append(imageconsumer != null ? "{...}" : "null").append(')').toString());
		}
	}
}
