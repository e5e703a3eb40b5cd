/**
 * Abstract AppletHost subclass that only adds an int depth field and an empty constructor.
 */
abstract class BaseRecord extends AppletHost {

	int depth;

	public BaseRecord() {
	}
}
