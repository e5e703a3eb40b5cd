/**
 * Abstract base whose subclasses supply process for a SoundBuffer, and run.
 */
abstract class ActionHandler extends AppletHost {
    int delay;

    abstract int process(SoundBuffer source);

    abstract void run();

    public ActionHandler() {
    }
}
