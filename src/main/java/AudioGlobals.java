/**
 * Static values shared between classes.
 */
final class AudioGlobals {
	/**
	 * Left null until some code assigns a task.
	 */
	static WorkerThread mixerTask;
}
