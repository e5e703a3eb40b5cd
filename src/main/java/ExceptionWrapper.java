/**
 * Tags a failure with the place it passed through; the config tables of elements and sets are
 * kept here too.
 */
final class ExceptionWrapper {
	static int[] elementModels;
	static int[][] setEntries;
	static int[] setLevels;

	/**
	 * A ReportedException gets the location added after the ones it already names; any other
	 * throwable becomes the cause of a new one.
	 */
	static final ReportedException wrap(Throwable throwable, String location) {
		if (throwable instanceof ReportedException) {
			ReportedException reported = (ReportedException) throwable;
			// Appends with a space, so wrapping at A and then at B gives the message "A B", which
			// ErrorText puts before the cause.
			reported.message = reported.message + ' ' + location;
			return reported;
		}
		return new ReportedException(throwable, location);
	}
}
