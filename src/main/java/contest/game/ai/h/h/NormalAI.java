/*
 * Chooses each move by a short beam search over Board copies. The first call stores the game sizes
 * and every pack in the static Setting fields; each call then reads turn, time, obstacle stock,
 * skill gauge and score for both sides plus both fields. A move whose chain reaches 10 at once is
 * returned straight away; otherwise up to two levels are expanded, keeping the five best boards by
 * value() at each, and the first move toward the best deepest board is returned.
 */
package contest.game.ai.h.h;

import contest.game.GameConst;
import contest.game.ai.AI;

import java.util.Arrays;
import java.util.Scanner;

public class NormalAI extends AI {

    int turn;
    long myTime;
    long opTime;
    
    int myStock, opStock;
    int mySkill, opSkill;
    int myScore, opScore;
    
    Board my;
    Board op;

    @Override
    public boolean init(long timeLimit) {
        this.turn = -1;
        return true;
    }

    @Override
    public String think(String field) {
        try (Scanner sc = new Scanner(field)) {
            if (this.turn == -1) {
                Setting.width = GameConst.FIELD_WIDTH;
                Setting.height = GameConst.FIELD_HEIGHT;
                Setting.packSize = GameConst.PACK_SIZE;
                Setting.summation = GameConst.TARGET_NUMBER;
                Setting.maxTurn = GameConst.MAX_TURN;
                // Shared through Setting so Board sees the same sizes.
                Setting.pack = new int[Setting.maxTurn][Setting.packSize][Setting.packSize];
                for (int t = 0; t < Setting.maxTurn; t++) {
                    for (int y = 0; y < Setting.packSize; y++) {
                        for (int x = 0; x < Setting.packSize; x++) {
                            Setting.pack[t][y][x] = sc.nextInt();
                        }
                    }
                    sc.next();
                }
            }
            this.turn = sc.nextInt();
            this.myTime = sc.nextLong();
            this.myStock = sc.nextInt();
            this.mySkill = sc.nextInt();
            this.myScore = sc.nextInt();
            this.my = new Board(sc, this.myStock, this.mySkill);
            this.opTime = sc.nextLong();
            this.opStock = sc.nextInt();
            this.opSkill = sc.nextInt();
            this.opScore = sc.nextInt();
            this.op = new Board(sc, this.opStock, this.opSkill);
        }
        // Packs from the current turn on, left without obstacles; nf[d] is the pack d moves ahead.
        int[][][] nf = getFillObstaclePack(0);
        for (Board c : this.my.child(nf[0])) {
            if (c.chain >= 10) {
                return c.order.toString();
            }
        }
        // Levels include the current board and shrink near the end: with maxTurn 500 and turn 499
        // only one expansion is made.
        Board[][] bfs = new Board[Math.min(3, Setting.maxTurn - turn + 1)][];
        // Scratch buffer reused per level; only its first c entries are copied out.
        Board[] bs = new Board[65535];
        bfs[0] = new Board[] { this.my };
        for (int d = 0; d < bfs.length - 1; d++) {
            int c = 0;
            for (Board b : bfs[d]) {
                for (Board s : b.child(nf[d])) {
                    bs[c++] = s;
                }
            }
            Board[] nb = Arrays.copyOf(bs, c);
            Arrays.sort(nb, (a, b) -> {
                return b.value() - a.value();
            });
            if (nb.length > 5)
                nb = Arrays.copyOf(nb, 5);
            bfs[d + 1] = nb;
        }
        Board b = null;
        for (int d = bfs.length - 1; d > 0; d--) {
            if (bfs[d].length > 0 && bfs[d][0] != null) {
                b = bfs[d][0];
                break;
            }
        }
        // Reached when no deeper level holds a board.
        if (b == null) {
            System.err.println("dead");
            return "-9 -9\n";
        }
        // Walks back to the child of the current board, whose order is the move to play now.
        while (this.my != b.parent) {
            b = b.parent;
        }
        return b.order.toString();
    }


	/**
	 * 盤面を埋められる分、パックのおじゃまの個数で埋めます。
	 * @param i おじゃまの個数
	 * @return おじゃまの個数で埋めたパック
	 */
	int[][][] getFillObstaclePack(int i) {
		// Copies the packs from the current turn to the last, then turns the first i empty cells,
		// in turn, row and column order, into obstacles worth summation + 1; with i = 2 and a
		// first row 0, 3, 0 both zeros change.
		final int[][][] ps = new int[Setting.maxTurn - this.turn][Setting.packSize][];
		for (int t = 0; t < ps.length; t++) {
			for (int y = 0; y < Setting.packSize; y++) {
				ps[t][y] = Arrays.copyOf(Setting.pack[this.turn +t][y], Setting.packSize);
			}
		}
		if (i > 0) {
			for (int t = 0; t < ps.length; t++) {
				for (int y = 0; y < ps[t].length; y++) {
					for (int x = 0; x < ps[t][y].length; x++) {
						if (ps[t][y][x] == 0) {
							ps[t][y][x] = Setting.summation + 1;
							if (--i == 0) {
								return ps;
							}
						}
					}
				}
			}
		}
		return ps;
	}

    @SuppressWarnings("unused")
	void debug(Object... obj) {
        System.err.println(Arrays.deepToString(obj));
    }
}
