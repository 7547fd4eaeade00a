/*
 * Runs the AIbase entry point on one real first-turn input from the simulator, with standard input
 * and output swapped. The test then checks that the printed move is legal.
 */
package contest.game.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import contest.game.GameSimulator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class AIbaseTest {

	@Test
	void answersTheFirstRealInputWithAValidMove() {
		GameSimulator simulator = new GameSimulator(11L);
		String input = simulator.toInputString(0, 180000, 180000);
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(captured));
			// 入力が尽きると読み込みで終わる
			assertThrows(NoSuchElementException.class, () -> AIbase.main(new String[0]));
		} finally {
			// Restored in finally so that later tests keep the real console streams.
			System.setIn(in);
			System.setOut(out);
		}
		String[] lines = captured.toString().split("\n");
		// The first output line is the AI name and the second is its move.
		assertEquals("NormalAI", lines[0]);
		// Applied as player 0's command, the move must be a pack move and must not end the game.
		simulator.step(lines[1], "0 0");
		assertFalse(simulator.getCommand(0).isSkill());
		assertFalse(simulator.end());
	}
}
