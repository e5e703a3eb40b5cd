/**
 * A named configuration of the client: LIVE 0, the current one 1 and WIP 2.
 */
final class Config {
	/**
	 * client.startSound sets this to 22050 before it creates the audio output.
	 */
	static int sampleRate;
	int id;

	/**
	 * name is not stored, so Config("WTRC", 1) keeps only the 1.
	 */
	Config(String name, int id) {
		this.id = id;
	}
}
