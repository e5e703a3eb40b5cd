/*
 * A top-level AWT window whose drawing and mouse coordinates are shifted so callers can work in
 * client-area coordinates. getGraphics moves the origin down 24 pixels while insetTop is 0, and
 * processEvent moves each mouse event's y up by the same 24, so drawing and input line up. resize
 * adds titleBarHeight to the height asked for, and paint hands all drawing to the Painter given at
 * construction. The constructor sets the bar height, shows the window and only then sizes it, so
 * that resize runs through the override.
 */
import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

final class GameFrame extends Frame {

    static int processEventCount = 0;
    /**
     * Receives every paint call and must be non-null.
     */
    private Painter painter;
    static String[] messages;
    static String[] labels;
    static int paintCount = 0;
    private int height;
    /**
     * Pixels added to the requested height in resize; the constructor sets it before its own
     * resize call.
     */
    private int titleBarHeight = 28;
    private int width;
    static int fetchStringCount = 0;
    static int resizeCount = 0;
    static int getGraphicsCount = 0;
    static int updateCount = 0;
    private int insetTop = 0;
    static int[] buffer;

    /**
     * Only mouse events are rebuilt, with y moved up 24 pixels to match the shift in getGraphics,
     * so a press at y 30 arrives as y 6; all other events pass through unchanged.
     */
    protected final void processEvent(AWTEvent event) {
        try {
            processEventCount++;
            if(event instanceof MouseEvent) {
                MouseEvent mouseEvent = (MouseEvent) event;
                event = new MouseEvent(mouseEvent.getComponent(), mouseEvent.getID(), mouseEvent.getWhen(), mouseEvent.getModifiers(), mouseEvent.getX(), mouseEvent.getY() - 24, mouseEvent.getClickCount(), mouseEvent.isPopupTrigger());
            }
            super.processEvent(event);
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, new StringBuffer().append("ta.processEvent(").append(event != null ? "{...}" : "null").append(')').toString());
        }
    }

    public final Graphics getGraphics() {
        try {
            getGraphicsCount++;
            Graphics graphics = super.getGraphics();
            // ~insetTop is -1 exactly when insetTop is 0. When client.guardFlag is nonzero, x is also
            // moved 5 pixels left.
            if(-1 == ~insetTop) {
                graphics.translate(0, 24);
                if(client.guardFlag == 0) return graphics;
            }
            graphics.translate(-5, 0);
            return graphics;
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, new StringBuffer().append("ta.getGraphics(").append(')').toString());
        }
    }

    static final String fetchString(ByteBuffer buf, int i) {
        try {
            fetchStringCount++;
            // Any nonzero i returns null without reading buf.
            if(i != 0) return null;
            return PacketBuffer.readString(buf, 26209 + i, 32767);
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, new StringBuffer().append("ta.A(").append(buf != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    public final void resize(int width, int height) {
        try {
            resizeCount++;
            // height is the client height; for example resize(765, 503) with a 28-pixel bar asks for
            // 531.
            super.resize(width, titleBarHeight + height);
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, new StringBuffer().append("ta.resize(").append(width).append(',').append(height).append(')').toString());
        }
    }

    public final void paint(Graphics graphics) {
        try {
            // paintCount rises only after painter returns normally.
            painter.paint(graphics);
            paintCount++;
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, new StringBuffer().append("ta.paint(").append(graphics != null ? "{...}" : "null").append(')').toString());
        }
    }

    GameFrame(Painter painter, int width, int height, String title, boolean resizable, boolean largeBorder) {
        try {
            this.painter = painter;
            this.height = height;
            // True only when largeBorder is set; then the bar is 48 unless client.guardFlag is nonzero.
            if((largeBorder ? 0 : 1) == 0) {
                titleBarHeight = 48;
                if(client.guardFlag != 0) titleBarHeight = 28;
            } else titleBarHeight = 28;
            this.width = width;
            setTitle(title);
            setResizable(resizable);
            // show comes before resize and getGraphics, so both act on a displayed frame.
            show();
            toFront();
            // This calls the override above, so the frame ends up height + titleBarHeight tall.
            resize(width, height);
            getGraphics();
        } catch(RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, new StringBuffer().append("ta.<init>(").append(painter != null ? "{...}" : "null").append(',').append(width).append(',').append(height).append(',').append(title != null ? "{...}" : "null").append(',').append(resizable).append(',').append(largeBorder).append(')').toString());
        }
    }
}
