/*
 * End-to-end tests of local play: a match between two presets and a match against an external AI
 * process. The tests check the replay files those matches save, read a replay back and open the
 * replay window. replays lists files in the replay folder by part of their name and gives an empty
 * array when the folder is missing.
 */
package contest.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import contest.game.visual.VisualConst;
import contest.util.ui.ContestTextArea;

import frame.ContestFrame;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * ローカル対戦: 試合、リプレイの保存と読み込み、リプレイ画面
 */
class GameLocalTest {

	private static File[] replays(String part) {
		File[] files = new File("codevs/replay").listFiles((d, n) -> n.contains(part));
		return files == null ? new File[0] : files;
	}

	@Test
	void presetsPlaySaveAReplayThatTheReplayWindowPlays() throws Exception {
		// Old replays for this pairing are removed so that exactly one new file can be expected.
		for (File f : replays("RandomFall-NormalAI_")) {
			f.delete();
		}
		ContestTextArea status = new ContestTextArea();
		ContestTextArea battle = new ContestTextArea();
		GameLocal game = new GameLocal("RandomFall", "NormalAI", 3, 5L, status, battle, null, null, null, null, null,
				null, false);
		game.run();
		GameResult result = game.getResult();
		assertNotNull(result);
		// With seed 5 the match ends 0 to 2, and the saved result records 2 games.
		assertTrue(battle.getText().contains("RandomFall 0 - 2 NormalAI"), battle.getText());

		// The file name carries the pairing, the score and the winner.
		File[] saved = replays("RandomFall-NormalAI_0-2_NormalAI_win");
		assertEquals(1, saved.length);
		assertTrue(status.getText().contains("save file"));
		GameResult read = GameResult.readFileJSON(saved[0].getPath());
		assertEquals(2, read.allBattle);
		assertEquals("RandomFall", read.getAI0().getName());
		// The JSON read back matches the JSON of the result held in memory.
		assertEquals(read.getJSON(), result.getJSON());

		// 起動直後の履歴からの再生と同じく描画定数が未設定でも、再生画面はマップチップを描く
		VisualConst.MAP_CHIP_SCALED_WIDTH = 0;
		VisualConst.MAP_CHIP_SCALE = 0;
		// 再生を始めてリプレイ画面を閉じると start が戻る
		Thread replay = new Thread(() -> {
			try {
				GameReplay.start(read, true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		replay.start();
		ContestFrame frame = null;
		// Polls up to 200 times at 100 ms intervals, about 20 seconds, for a visible replay frame.
		for (int i = 0; i < 200 && frame == null; i++) {
			Thread.sleep(100);
			frame = (ContestFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof ContestFrame && f.isVisible())
					.findFirst().orElse(null);
		}
		assertNotNull(frame);
		// The replay has filled in the zeroed drawing constants: a chip width of 28 and a scale of
		// 1.0.
		assertEquals(28, VisualConst.MAP_CHIP_SCALED_WIDTH);
		assertEquals(1.0, VisualConst.MAP_CHIP_SCALE);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		// Closing the window must let start return within 10 seconds.
		replay.join(10000);
		assertTrue(!replay.isAlive());
	}

	@Test
	void externalCommandWithDebugLogsAndOtherLogVersionsRefused() throws Exception {
		FileUtils.deleteDirectory(new File("codevs/log/io"));
		// Runs the AIbase class as a separate Java process on the test classpath. With true as the
		// last argument, io logs are written.
		String command = "java -cp " + System.getProperty("java.class.path") + " contest.game.ai.AIbase";
		GameLocal game = new GameLocal(command, "RandomFall", 1, 9L, null, null, null, null, null, null, null, null, true);
		game.run();
		// The external AI names itself NormalAI, so the replay name shows NormalAI winning 1 to 0.
		assertTrue(game.getResult() != null && replays("NormalAI-RandomFall_1-0_NormalAI_win").length > 0);
		String[] logs = new File("codevs/log/io").list();
		// Three io log files are expected. Each is a stderr file, contains END, or starts with
		// NormalAI.
		assertEquals(3, logs.length, Arrays.toString(logs));
		for (String log : logs) {
			String text = FileUtils.readFileToString(new File("codevs/log/io", log), "UTF-8");
			assertTrue(log.endsWith("_stderr.txt") || text.contains("END") || text.startsWith("NormalAI"), log);
		}

		GameResult old = game.getResult();
		// A result marked with another client version is refused by the replay instead of played.
		old.currentVersion = "1.1";
		assertThrows(GameReplay.ClientVersionException.class, () -> GameReplay.start(old, true));
	}
}
