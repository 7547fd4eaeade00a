package contest.game.ai;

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
		// The first read also takes the header line and maxTurn * (packSize + 1) pack lines.
		if (!init) {
			init = true;
			String line = s.nextLine();
			sb.append(line).append("\n");

			try (Scanner i = new Scanner(line);) {
				width = i.nextInt();
				height = i.nextInt();
				packSize = i.nextInt();
				summation = i.nextInt();
				maxTurn = i.nextInt();
			}

			for (int i = 0; i < maxTurn; i++) {
				for (int j = 0; j < packSize + 1; j++) {
					sb.append(s.nextLine()).append("\n");
				}
			}
		}

		// Turn block size; a height of 16 gives 2 + 18 * 2 = 38 lines.
		int n = 2 + (2 + height) * 2;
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
