/*
 * Static holders for the running applet and two shared string tables.
 */
import java.applet.Applet;

final class AppState {
   static Applet applet;
   static String[] itemNames;
   static String[] elementTexts;
}
