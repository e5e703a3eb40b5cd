/**
 * Static values shared between classes.
 */
final class BrightnessSettings {
	/**
	 * Starts at 176; ClientSettings.greenScale and ColorUtil.redScale start at 114.
	 */
	static int blueScale = 176;
}
