abstract class ImageSource extends AppletHost {
    BaseRecord parentBuffer;

    abstract ImageSource duplicate();

    abstract ImageSource split();

    abstract void setMode(int length);

    abstract int length();

    abstract void fill(int buffer[], int offset, int remaining);

    /**
     * When running is false, setMode receives the span length and nothing is filled.
     */
    final void drawOrSkip(int buffer[], int offset, int remaining) {
        if (running) {
            fill(buffer, offset, remaining);
        } else {
            setMode(remaining);
        }
    }

    int getMaxLevel() {
        return 255;
    }

    /**
     * volatile, so a change made on one thread is seen by drawOrSkip on another.
     */
    volatile boolean running = true;
    int offset;
    ImageSource next;

    public ImageSource() {
    }
}
