/*
 * Static checks for input values: each returns its argument when it is in range and throws
 * ValidatorException otherwise, so callers can use the result directly while parsing.
 */
package contest.game;

public class Validator {
	//入力チェックを行う
	public static String aiName(String value) throws ValidatorException {
		return value;
	}

	public static char direction(char value) throws ValidatorException {
		// Accepts exactly one of the characters U, L, R, D or N.
		if ("ULRDN".indexOf(value) == -1) {
			throw new ValidatorException();
		}
		return value;
	}

	public static int escaperId(int value) throws ValidatorException {
		if (value < 0) {
			throw new ValidatorException();
		}
		if (value >= GameConst.NUM_ESCAPER) {
			throw new ValidatorException();
		}
		return value;
	}

	public static int row(int value) throws ValidatorException {
		if (value < 0) {
			throw new ValidatorException();
		}
		if (value >= GameConst.FIELD_HEIGHT) {
			throw new ValidatorException();
		}
		return value;
	}

	public static int col(int value) throws ValidatorException {
		if (value < 0) {
			throw new ValidatorException();
		}
		if (value >= GameConst.FIELD_WIDTH) {
			throw new ValidatorException();
		}
		return value;
	}

	public static void lineCount(int lines, String line) throws ValidatorException {
		// The block must have 3 or 4 lines, and its first line must be a number one less than that
		// count; 4 lines with "3" passes, while "4" or "x" fails.
		if (lines != 3 && lines != 4) {
			throw new ValidatorException();
		}
		int length;
		try {
			length = Integer.parseInt(line);
		} catch (NumberFormatException e) {
			throw new ValidatorException();
		}
		if (length + 1 != lines) {
			throw new ValidatorException();
		}
	}
}
