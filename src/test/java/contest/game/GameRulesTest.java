/*
 * Rule tests on the simulator and its parts, driven by fixed seeds and fixed commands. player
 * reads a private GamePlayer field of GameSimulator by reflection so that obstacle counts can be
 * set and checked.
 */
package contest.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import contest.game.utils.ScoreUtils;

import org.junit.jupiter.api.Test;

/**
 * シミュレータの規則: おじゃま、スキルゲージ、勝敗、コマンド、パック生成、スコア
 */
class GameRulesTest {

	private static GamePlayer player(GameSimulator s, String field) throws Exception {
		java.lang.reflect.Field f = GameSimulator.class.getDeclaredField(field);
		f.setAccessible(true);
		return (GamePlayer) f.get(s);
	}

	@Test
	void obstacleRowDropsAtTenAndSameTurnCountsCancel() throws Exception {
		GameSimulator s = new GameSimulator(1L);
		player(s, "player1").addObstacleCount(12);
		player(s, "player2").addObstacleCount(3);
		s.step("0 0", "0 0");
		// 12 のうち10個が1段として落ち、残る2と相手の3が相殺される
		assertEquals(0, player(s, "player1").getObstacleCount());
		// Trace: 12 - 10 leaves 2 for player1, and 3 - 2 leaves 1 for player2.
		assertEquals(1, player(s, "player2").getObstacleCount());
		String[] rows = s.toInputString(0, 0, 0).split("\n");
		// Row 4 + 16 of the input text is the dropped row, filled with 11s.
		assertEquals("11 11 11 11 11 11 11 11 11 11", rows[4 + 16]);
	}

	@Test
	void skillNeedsAFullGaugeOtherwiseThePlayerDies() {
		GameSimulator s = new GameSimulator(2L);
		// Player 0 uses the skill with an empty gauge and loses at once. Player 1 wins by that
		// death, not by a health check.
		s.step("S", "0 0");
		assertTrue(s.end());
		assertEquals(1, s.getWinnerId());
		assertFalse(s.isDrawInHealthCheck());

		SkillGauge g = new SkillGauge();
		for (int i = 0; i < 10; i++) {
			g.update(1, 0);
		}
		// Ten own updates without a chain give 80 points, 8 each.
		assertEquals(80, g.getSkillValueInPoints());
		g.update(0, 4); // 相手の4連鎖で 12 + 2 * 4 減る
		assertEquals(60, g.getSkillValueInPoints());
		// 60 is not full, so the skill is refused and the gauge is kept.
		assertFalse(g.useSkill());
		g.update(1, 2);
		g.update(1, 0);
		g.update(1, 0);
		// Three more own updates make the skill usable, and using it empties the gauge.
		assertTrue(g.useSkill());
		assertEquals(0, g.getSkillValueInPoints());
	}

	@Test
	void invalidOrOutOfFieldCommandsKill() {
		GameSimulator s = new GameSimulator(3L);
		// A word instead of two numbers kills player 1, so player 0 wins.
		s.step("0 0", "left");
		assertEquals(0, s.getWinnerId());
		GameSimulator t = new GameSimulator(3L);
		// Position 9 with rotation 2 falls outside the field and kills player 0, while 4 0 is
		// valid.
		t.step("9 2", "4 0");
		assertEquals(1, t.getWinnerId());
	}

	@Test
	void deathDecidesFirstAndEqualPlayIsADraw() {
		GameSimulator s = new GameSimulator(4L);
		int turn = 0;
		while (!s.end()) {
			// Player 0 drops every pack at position 0 while player 1 cycles through positions 0 to
			// 8, so player 0 dies first.
			s.step("0 0", (turn++ % 9) + " 0");
		}
		assertEquals(1, s.getWinnerId());

		GameSimulator d = new GameSimulator(4L);
		while (!d.end()) {
			d.step("0 0", "0 0");
		}
		// Identical play to the end is settled by a health check and gives winner -1.
		assertTrue(d.isDrawInHealthCheck());
		assertEquals(-1, d.getWinnerId());
	}

	@Test
	void commandParsing() {
		Command pack = new Command("3 1");
		assertTrue(pack.isPack());
		assertEquals(3, pack.getPosition());
		assertEquals(1, pack.getRotate());
		assertTrue(new Command("S").isSkill());
		// Tokens after the second are ignored. A leading space, a lone number or S with an
		// argument make a command invalid.
		assertTrue(new Command("3 1 9").isPack());
		assertFalse(new Command("3").isValid());
		assertFalse(new Command(" 3 1").isValid());
		assertFalse(new Command("S 1").isValid());
	}

	@Test
	void packsDependOnlyOnTheSeed() {
		int[] dist = { 2, 2, 2, 2 };
		GamePackGenerator a = new GamePackGenerator(7L, 500, 10, 2, 0.8, dist, 0);
		GamePackGenerator b = new GamePackGenerator(7L, 500, 10, 2, 0.8, dist, 0);
		GamePackGenerator c = new GamePackGenerator(8L, 500, 10, 2, 0.8, dist, 0);
		a.init();
		b.init();
		c.init();
		assertEquals(a.toString(), b.toString());
		// A different seed gives different packs, and reset after getCurrent restores the first
		// sequence.
		assertNotEquals(a.toString(), c.toString());
		a.getCurrent();
		a.reset();
		assertEquals(b.toString(), a.toString());
		// 500ターン x 4マス x 0.8 を9種類に均等に: 177 x 9 = 1593個
		assertEquals(1593, a.toString().replaceAll("END|\\b0\\b", "").trim().split("\\s+").length);
	}

	@Test
	void scores() {
		// Skill scores double every 12 blocks: 12 blocks give 50 and 24 give 100, while 0 blocks
		// score 0.
		assertEquals(50, ScoreUtils.calcScoreSkill(12));
		assertEquals(100, ScoreUtils.calcScoreSkill(24));
		assertEquals(0, ScoreUtils.calcScoreSkill(0));
		assertEquals(2, ScoreUtils.calcScore(5, 3, 0, false, 0, ScoreUtils.ScoreMode.S_60));
		assertEquals(0, ScoreUtils.calcScore(0, 3, 0, false, 0, ScoreUtils.ScoreMode.S_60));
		assertEquals(13, ScoreUtils.calcScore(4, 10, 0, false, 0, ScoreUtils.ScoreMode.S_60));
		assertEquals(39, ScoreUtils.calcScore(4, 10, 0, true, 2, ScoreUtils.ScoreMode.S_60));
	}
}
