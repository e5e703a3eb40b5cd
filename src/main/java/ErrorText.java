/*
 * Flattens a throwable to one line for reporting. A ReportedException adds its message and " | "
 * and is replaced by its cause. The cause's printed stack trace is split on newlines, trimmed, and
 * joined with single spaces, with no trailing space.
 */
import java.io.PrintWriter;
import java.io.StringWriter;

final class ErrorText {

	/**
	 * The locations of a ReportedException, then its cause with each stack line, all on one line
	 * separated by spaces.
	 */
	static final String describe(int unused, Throwable throwable) {
		String text = "";
		if (throwable instanceof ReportedException) {
			ReportedException reported = (ReportedException) throwable;
			text = reported.message + " | ";
			throwable = reported.cause;
		}
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		String[] lines = writer.toString().split("\n");
		// The check on i + 1 keeps a space after every line except the last.
		for (int i = 0; i < lines.length; i++)
			text = text + lines[i].trim() + (i + 1 < lines.length ? " " : "");
		return text;
	}
}
