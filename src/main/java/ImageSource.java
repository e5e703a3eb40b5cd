/**
 * Abstract node that writes int values into a caller's array; subclasses supply fill, skip, length
 * and child traversal, drawOrSkip chooses between fill and skip, and getMaxLevel defaults to 255.
 */
abstract class ImageSource extends AppletHost {
    BaseRecord parentBuffer;

    abstract ImageSource nextChild();

    abstract ImageSource firstChild();

    abstract void skip(int length);

    abstract int length();

    abstract void fill(int buffer[], int offset, int remaining);

    /**
     * When running is false, skip receives the span length and nothing is filled.
     */
    final void drawOrSkip(int buffer[], int offset, int remaining) {
        if (running) {
            fill(buffer, offset, remaining);
        } else {
            skip(remaining);
        }
    }

    int getMaxLevel() {
        return 255;
    }

    /**
     * volatile, so a change made on another thread is seen by the next drawOrSkip.
     */
    volatile boolean running = true;
    int priority;
    ImageSource next;

    public ImageSource() {
    }
}
