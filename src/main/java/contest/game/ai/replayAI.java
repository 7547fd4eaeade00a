/*
 * Plays back a stored list of replies: entry 0 is the name, and each call to think returns the
 * next entry, ignoring its argument, until the list runs out.
 */
package contest.game.ai;

/** 
 * リプレイ用 
 * input は、最初の行にAIの名前、
 * それに続いて全ターンのAIの入力が入ります
 */
public class replayAI extends AI {
	private final String[] input;

	private final String name;
	private int index;
	public replayAI(String[] input) {
		assert input != null;
		this.input = input;
		this.name = input[0];
	}

	@Override
	public boolean init(long seed) {
		// Starting at 1 skips the name entry, and calling init again restarts the replay from the
		// first move.
		index = 1;
		return true;
	}

	@Override
	public String think(String line) {
		return (index < input.length) ? input[index++] : null;
	}

	@Override
	public String getName() {
		return name;
	}
}
