package contest.game.ai;

import contest.game.GameConst;
import contest.game.ai.h.h.NormalAI;

import java.util.Scanner;

public class AIbase {
	int width, height, packSize, summation, maxTurn;
	boolean init;
	AI ai = new NormalAI();

	public static final void main(String[] args) {
		new AIbase().solve();
	}

	void solve() {
		init = false;
		ai.init(0);

		print(ai.getName() + "\n");
		try (Scanner s = new Scanner(System.in);) {
			// The loop only ends when reading throws, and ai.close() still runs.
			while (true) {
				print(ai.think(readInput(s)));
			}
		} finally {
			ai.close();
		}
	}

	String readInput(Scanner s) {
		StringBuilder sb = new StringBuilder();
		// The first read also takes the maxTurn * (packSize + 1) pack lines. The sizes are fixed,
		// as NormalAI reads them, so the input starts directly with the packs.
		if (!init) {
			init = true;
			width = GameConst.FIELD_WIDTH;
			height = GameConst.FIELD_HEIGHT;
			packSize = GameConst.PACK_SIZE;
			summation = GameConst.TARGET_NUMBER;
			maxTurn = GameConst.MAX_TURN;

			for (int i = 0; i < maxTurn; i++) {
				for (int j = 0; j < packSize + 1; j++) {
					sb.append(s.nextLine()).append("\n");
				}
			}
		}

		// Turn block size: the turn, then time, obstacles, skill, score and the field with END for
		// each player; a height of 16 gives 1 + 21 * 2 = 43 lines.
		int n = 1 + (5 + height) * 2;
		for (int i = 0; i < n; i++) {
			sb.append(s.nextLine()).append("\n");
		}
		return sb.toString();
	}

	void print(String out) {
		System.out.print(out);
		System.out.flush();
	}
}
