/**
 * Carries a cause and a message for a wrapped failure, and holds static string tables plus
 * formatNumber, which adds thousands separators and colour-tagged short forms.
 */
final class ReportedException extends RuntimeException {

	static int formatCount;
	static String[] tags = new String[200];
	static String[] labels = new String[100];
	static String[] namesfun;
	static String[] hints = new String[100];
	static String[] titles;
	Throwable cause;
	String message;

	ReportedException(Throwable cause, String message) {
		try {
			this.message = message;
			this.cause = cause;
		} catch (RuntimeException e) {
			throw e;
		}
	}

	static final String formatNumber(int n, byte ignored) {
		int guardFlag = client.guardFlag;
		try {
			if (ignored != -21) {
				tags = null;
			}
			formatCount++;
			String s = String.valueOf(n);
			int i = -3 + s.length();
			// insert thousands separators from the right
			boolean checkEnd = guardFlag == 0;
			while (true) {
				if (checkEnd && i <= 0) {
					break;
				}
				s = (new StringBuffer(String.valueOf(s.substring(0, i)))).append(",").append(s.substring(i)).toString();
				i -= 3;
				checkEnd = true;
			}
			// Strings over eight characters get a million form: 12345678 becomes "12,345,678",
			// then "@gre@12 million @whi@(12,345,678)".
			if (~s.length() < -9) {
				s = (new StringBuffer("@gre@")).append(s.substring(0, s.length() - 8)).append(" million @whi@(").append(s)
						.append(")").toString();
				if (guardFlag == 0) {
					return s;
				}
			}
			// Shorter strings over four characters get a K form, e.g. 1000 gives "@cya@1K
			// @whi@(1,000)".
			if (s.length() > 4) {
				s = (new StringBuffer("@cya@")).append(s.substring(0, s.length() - 4)).append("K @whi@(").append(s).append(")")
						.toString();
			}
			return s;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, (new StringBuffer()).append("c.A(").append(n).append(',').append(ignored).append(')')
					.toString());
		}
	}
}
