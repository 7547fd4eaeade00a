/*
 * Tests GameField rules on hand-built boards where y = 0 is the bottom row. field places {x, y,
 * num} blocks on a fresh field, and empty checks 19 rows of 10 cells.
 */
package contest.game.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import contest.game.GameConst;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 盤面の連鎖・スキル・死亡の規則
 */
class GameFieldTest {

	@BeforeAll
	static void init() {
		// Game constants are loaded once, before any field is built.
		GameConst.init();
	}

	/** {x, y, num} の組でブロックを置いた盤面 */
	private static GameField field(int[]... blocks) {
		GameField f = new GameField(false);
		f.init(0);
		for (int[] b : blocks) {
			f.grid[b[1]][b[0]].num = b[2];
		}
		return f;
	}

	private static boolean empty(GameField f) {
		for (int y = 0; y < 19; y++) {
			for (int x = 0; x < 10; x++) {
				if (f.grid[y][x].num != 0) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	void pairSummingToTenVanishesAndWhatFallsChainsAgain() {
		// 1と9が消え、落ちた4が隣の6と2連鎖目になる
		GameField f = field(new int[] { 0, 0, 1 }, new int[] { 0, 1, 9 }, new int[] { 0, 2, 4 }, new int[] { 1, 0, 6 });
		f.step(0, false);
		assertEquals(2, f.getTurnChain());
		assertEquals(2, f.getMaxChain());
		assertEquals(2, f.getTotalScore());
		assertEquals(1, f.getSendObstacleNum());
		assertTrue(empty(f));
		// A highest value of 0 means no block remains.
		assertEquals(0, f.getHighest());
		assertFalse(f.isDead());
	}

	@Test
	void diagonalPairVanishesButDistantOrNonTenStays() {
		// The 3 at (0,0) and the 7 at (1,1) touch diagonally. The 2 and the 8 are two columns
		// apart, and the 2 with the 4 above it sums to 6.
		GameField f = field(new int[] { 0, 0, 3 }, new int[] { 1, 1, 7 }, new int[] { 5, 0, 2 }, new int[] { 7, 0, 8 }, new int[] { 5, 1, 4 });
		f.step(0, false);
		assertEquals(1, f.getTurnChain());
		assertEquals(0, f.grid[0][0].num);
		assertEquals(2, f.grid[0][5].num);
		assertEquals(4, f.grid[1][5].num);
		assertEquals(8, f.grid[0][7].num);
	}

	@Test
	void skillExplodesFivesWithTheirNeighboursOnly() {
		GameField f = field(new int[] { 0, 0, 5 }, new int[] { 1, 0, 2 }, new int[] { 0, 1, 3 }, new int[] { 1, 1, 11 },
				new int[] { 5, 0, 4 });
		f.runCommandSkill();
		f.step(0, true);
		// 3個を消して 25 * 2^(3/12) = 29点、おじゃま 29 / 2 = 14個。壁(11)は消えない
		assertEquals(29, f.getTotalScore());
		assertEquals(14, f.getSendObstacleNum());
		// The 11 from (1,1) fell into the emptied (1,0), which is read as grid[0][1].
		assertEquals(11, f.grid[0][1].num);
		// The 4 at x = 5 does not touch the 5, so it stays.
		assertEquals(4, f.grid[0][5].num);
		assertEquals(0, f.grid[0][0].num);
	}

	@Test
	void blockLeftInRowSixteenAfterSettlingKills() {
		GameField f = field();
		for (int y = 0; y < 17; y++) {
			// 17 blocks fill rows 0 to 16. The second field's 16 blocks stop at row 15 and leave
			// it alive.
			f.grid[y][3].num = 11;
		}
		f.step(0, false);
		assertTrue(f.isDead());

		GameField g = field();
		for (int y = 0; y < 16; y++) {
			g.grid[y][3].num = 11;
		}
		g.step(0, false);
		assertFalse(g.isDead());
	}
}
