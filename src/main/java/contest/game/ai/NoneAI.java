/*
 * Answers every turn with the fixed line "0 0", whatever input think receives.
 */
package contest.game.ai;

import java.util.Random;

/**
 * なんもしないAIです
 */
public class NoneAI extends AI{
	private Random gen;
	public NoneAI(){}
	@Override
	public boolean init(long seed) {
		gen = new Random(seed);
		return true;
	}
	@Override
	public String think(String input) {
		return "0 0\n";
	}
}
