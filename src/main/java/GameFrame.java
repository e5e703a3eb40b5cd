import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Frame whose client area starts 24 pixels below the top. Mouse events are shifted up and graphics
 * are shifted down by the same amount, and resize adds titleBarHeight to the requested height.
 */
final class GameFrame extends Frame {

    static int processEventCount = 0;
    private Painter painter;
    static String[] messages;
    static String[] labels;
    static int paintCount = 0;
    private int height;
    private int titleBarHeight = 28;
    private int width;
    static int callCount = 0;
    static int resizeCount = 0;
    static int getGraphicsCount = 0;
    static int updateCount = 0;
    private int insetTop = 0;
    static int[] buffer;

    protected final void processEvent(AWTEvent awtevent) {
        try {
            processEventCount++;
            if(awtevent instanceof MouseEvent) {
                MouseEvent mouseevent = (MouseEvent) awtevent;
                // Only y changes, by the same 24 that getGraphics translates, so a click and a
                // drawing at equal coordinates line up.
                awtevent = new MouseEvent(mouseevent.getComponent(), mouseevent.getID(), mouseevent.getWhen(), mouseevent.getModifiers(), mouseevent.getX(), mouseevent.getY() - 24, mouseevent.getClickCount(), mouseevent.isPopupTrigger());
            }
            super.processEvent(awtevent);
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("ta.processEvent(").append(awtevent != null ? "{...}" : "null").append(')').toString());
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
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("ta.getGraphics(").append(')').toString());
        }
    }

    /**
     * Returns null for any i other than 0. With i = 0 the read passes 26209 and a limit of 32767
     * to PacketBuffer.readString.
     */
    static final String fetchString(ByteBuffer bytebuffer, int i) {
        try {
            callCount++;
            if(i != 0) return null;
            return PacketBuffer.readString(bytebuffer, 26209 + i, 32767);
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("ta.A(").append(bytebuffer != null ? "{...}" : "null").append(',').append(i).append(')').toString());
        }
    }

    public final void resize(int i, int j) {
        try {
            resizeCount++;
            // j is the client height; for example resize(765, 503) with a 28-pixel bar asks for
            // 531.
            super.resize(i, titleBarHeight + j);
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("ta.resize(").append(i).append(',').append(j).append(')').toString());
        }
    }

    public final void paint(Graphics graphics) {
        try {
            painter.paint(graphics);
            paintCount++;
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("ta.paint(").append(graphics != null ? "{...}" : "null").append(')').toString());
        }
    }

    GameFrame(Painter painter, int i, int j, String s, boolean resizable, boolean largeBorder) {
        try {
            this.painter = painter;
            height = j;
            // True only when largeBorder is set; then the bar is 48 unless client.guardFlag is nonzero.
            if((largeBorder ? 0 : 1) == 0) {
                titleBarHeight = 48;
                if(client.guardFlag != 0) titleBarHeight = 28;
            } else titleBarHeight = 28;
            width = i;
            setTitle(s);
            setResizable(resizable);
            // show must come first: AWT gives no Graphics for a frame that is not yet displayable,
            // and getGraphics below would then fail on translate.
            show();
            toFront();
            resize(width, height);
            getGraphics();
        } catch(RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, new StringBuffer().append("ta.<init>(").append(painter != null ? "{...}" : "null").append(',').append(i).append(',').append(j).append(',').append(s != null ? "{...}" : "null").append(',').append(resizable).append(',').append(largeBorder).append(')').toString());
        }
    }
}
