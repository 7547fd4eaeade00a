/*
 * Checked exception thrown by Validator when an input value fails a check; its constructors pass
 * straight to Exception.
 */
package contest.game;

public class ValidatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidatorException() {
		super();
	}

	public ValidatorException(String message) {
		super(message);
	}

	public ValidatorException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValidatorException(Throwable cause) {
		super(cause);
	}
}
