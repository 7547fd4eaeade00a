package contest.game.enums;

public enum Direction {
	/**
	 * Offsets are (row, col) with rows growing downward, so UP is row -1; order is the letter that
	 * toDirection maps back to this constant.
	 */
	UP(-1, 0, 'U'), LEFT(0, -1, 'L'), RIGHT(0, 1, 'R'), DOWN(1, 0, 'D');

	public final int row;
	public final int col;
	public final char order;

	private Direction(int row, int col, char order) {
		this.row = row;
		this.col = col;
		this.order = order;
	}

//	Function that returns the opposite of a given direction
	public Direction reverse() {
		switch (this) {
		case DOWN:
			return UP;
		case LEFT:
			return RIGHT;
		case RIGHT:
			return LEFT;
		case UP:
			return DOWN;
		default:
			return null;
		}
	}

//	A function that returns the direction to the left of a given direction
	public Direction left() {
		// Turning left walks UP, LEFT, DOWN, RIGHT; right() walks the same cycle backwards.
		switch (this) {
		case DOWN:
			return RIGHT;
		case LEFT:
			return DOWN;
		case RIGHT:
			return UP;
		case UP:
			return LEFT;
		default:
			return null;
		}
	}

//	A function that returns the direction to the right of a given direction
	public Direction right() {
		switch (this) {
		case DOWN:
			return LEFT;
		case LEFT:
			return UP;
		case RIGHT:
			return DOWN;
		case UP:
			return RIGHT;
		default:
			return null;
		}
	}

//	Function that returns the direction for a given movement letter
	public static Direction toDirection(char c) {
		// Only uppercase letters match; any other character, lowercase included, gives null.
		switch (c) {
		case 'D':
			return DOWN;
		case 'L':
			return LEFT;
		case 'R':
			return RIGHT;
		case 'U':
			return UP;
		default:
			return null;
		}
	}

}
