/*
 * Tests the NormalAI search board on the skill move.
 */
package contest.game.ai.h.h;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Scanner;

import org.junit.jupiter.api.Test;

/**
 * NormalAI の探索: スキルを使う手の盤面
 */
class BoardTest {

	@Test
	void theSkillMoveErasesTheFiveWithItsNeighbour() {
		// Board reads these static settings, so they are set before any Board is made.
		Setting.width = 10;
		Setting.height = 16;
		Setting.packSize = 2;
		Setting.summation = 10;
		// 最下段に 5 と 3、ほかは空
		StringBuilder field = new StringBuilder();
		for (int y = 0; y < Setting.height; y++) {
			for (int x = 0; x < Setting.width; x++) {
				// Only the bottom row has blocks: x = 0 gets 5 - 0 = 5 and x = 1 gets 5 - 2 = 3.
				field.append(y == Setting.height - 1 && x < 2 ? 5 - 2 * x : 0).append(' ');
			}
		}
		Board root = new Board(new Scanner(field + "END"), 0, 100);
		// The first child for this pack is the skill move. It clears the 5 and its neighbour 3 in
		// one chain.
		Board skill = root.child(new int[][] { { 1, 2 }, { 3, 4 } })[0];
		assertTrue(skill.order.isSkill());
		assertEquals(1, skill.chain);
		assertEquals(0, skill.board[root.board.length - 1][0]);
		assertEquals(0, skill.board[root.board.length - 1][1]);
	}
}
