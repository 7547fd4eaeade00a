package online;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import components.StatusLabel;

import contest.game.GameOnline;
import contest.game.ai.AI;
import contest.game.ai.NoneAI;
import contest.game.ai.RandomFall;
import contest.game.ai.h.h.NormalAI;
import contest.util.ui.ContestTextArea;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Scanner;

import online.qualetia.mysql;
import online.qualetia.table.User;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * オンライン対戦: ソケット越しの2人のプレイヤー、レーティングと対戦履歴、ログの保存
 */
class OnlineGameTest {

	@BeforeAll
	static void site() throws Exception {
		TestSite.start();
		TestSite.forget("t-red", "t-blue");
		// listFiles returns null when the folder does not exist, hence the empty-array fallback
		// below.
		File[] old = new File("codevs/replay").listFiles((d, n) -> n.contains("t-red"));
		for (File f : old == null ? new File[0] : old) {
			f.delete();
		}
	}

	/** 接続した Client の実行結果欄 */
	private static ContestTextArea connect(ServerSocket ss, String name, AI ai, OnlineAI[] server, int i,
			StatusLabel status) throws Exception {
		ContestTextArea result = new ContestTextArea();
		Client client = new Client("", name, TestSite.token(name), result, null, null, null, status);
		Thread t = new Thread(() -> {
			try {
				client.run(ai);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		// accept blocks until the thread just started connects, so server[i] is the server-side
		// player for this client.
		server[i] = new OnlineAI(ss.accept());
		// The client and its thread are stored on the result area so match can end and join them
		// once the game is over.
		result.putClientProperty("client", client);
		result.putClientProperty("thread", t);
		return result;
	}

	private static ContestTextArea[] match(ServerSocket ss, AI red, AI blue, StatusLabel status) throws Exception {
		OnlineAI[] ai = new OnlineAI[2];
		ContestTextArea[] results = { connect(ss, "t-red", red, ai, 0, status), connect(ss, "t-blue", blue, ai, 1, null) };
		new GameOnline(ai[0], ai[1], 5, 21L).run();
		for (ContestTextArea r : results) {
			((Client) r.getClientProperty("client")).end();
			((Thread) r.getClientProperty("thread")).join(10000);
		}
		return results;
	}

	@Test
	void playersAreMatchedRatedRecordedAndGetTheLog() throws Exception {
		// No server is listening yet, so the first connection attempt must fail with
		// ConnectException.
		assertThrows(ConnectException.class, () -> new Client("", "t-red", "tokR").run(new NoneAI()));
		StatusLabel status = new StatusLabel();
		try (ServerSocket ss = new ServerSocket(OnlineUtil.PORT)) {
			ContestTextArea[] results = match(ss, new RandomFall(), new NormalAI(), status);
			assertTrue(results[0].getText().contains("トークンの照合に成功しました"), results[0].getText());
			assertTrue(results[0].getText().contains("t-red 0 - 3 t-blue\nt-blue_win"), results[0].getText());
			// Only red was given the status label; after the client ends it shows offline.
			assertEquals("オフライン", status.getText());
			User red = new User("t-red");
			User blue = new User("t-blue");
			// 同じレート同士: 勝ちは +16、負けは -16
			assertEquals(1484, red.rating);
			assertEquals(1516, blue.rating);
			assertEquals(1, red.lose);
			assertEquals(1, blue.win);
			// 初めての t-blue はサイトの区分(学生でない)で登録される
			ResultSet row = mysql.getConnection().prepareStatement("SELECT isStudent FROM user WHERE name = 't-blue'").executeQuery();
			assertTrue(row.next());
			assertEquals(0, row.getInt(1));
			String name = "t-red_lose-t-blue_win-0-3_t-blue_win";
			// Exactly one replay file must end with this name, which carries both names, each
			// side's result and the score.
			assertEquals(1, new File("codevs/replay").list((d, n) -> n.endsWith(name + ".json")).length);
			try (Scanner s = new Scanner(new URL("http://127.0.0.1:4568/codevs-replay").openStream())) {
				assertTrue(s.useDelimiter("\\A").next().contains(name + ".json"));
			}

			// 1484 対 1516 の引き分け: 期待値 0.454 と 0.546 から +1 と -1
			match(ss, new NoneAI(), new NoneAI(), null);
			red = new User("t-red");
			blue = new User("t-blue");
			assertEquals(1485, red.rating);
			assertEquals(1515, blue.rating);
			// matchtime counts both games played.
			assertEquals(2, red.matchtime);
			assertEquals(1, blue.draw);

			ResultSet history = mysql.getConnection()
					.prepareStatement("SELECT winName, result, redRating FROM history WHERE redName = 't-red' ORDER BY id")
					.executeQuery();
			assertTrue(history.next());
			assertEquals("t-blue", history.getString(1));
			assertEquals("t-blue_win", history.getString(2));
			assertEquals(1484, history.getInt(3));
			assertTrue(history.next());
			// A draw is stored with an empty winner name.
			assertEquals("", history.getString(1));
			assertEquals("draw", history.getString(2));
		}
	}
}
