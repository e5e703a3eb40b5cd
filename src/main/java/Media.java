/**
 * Static values shared between classes.
 */
final class Media {
	static int spriteBase;
}
