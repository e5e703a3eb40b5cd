import java.applet.Applet;

/**
 * Static holder for the applet and two string tables.
 */
final class AppState {
   static Applet applet;
   static String[] appStrings;
   static String[] appTexts;
}
