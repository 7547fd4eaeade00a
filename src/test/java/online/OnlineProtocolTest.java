/*
 * Tests the message framing in OnlineUtil on in-memory streams, then drives an OnlineAI
 * server-side player through a loopback socket, with the test playing the client side by hand.
 * Each frame is text lines closed by a MESSAGE_END line; the login frame holds name and token,
 * optionally followed by NOT_LOG. The ping, move and end exchange runs on a helper thread, because
 * the server-side calls block until the other side replies.
 */
package online;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 通信の枠組み(OnlineUtil)と、サーバー側プレイヤー(OnlineAI)のログイン・ping・タイムアウト
 */
class OnlineProtocolTest {

	@BeforeAll
	static void site() throws Exception {
		TestSite.start();
	}

	@Test
	void framesEndWithTheEndLineAndAnyLineBreakIsRead() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		OnlineUtil.write(out, "LIVE");
		// A body that already ends in a newline gets no extra blank line before MESSAGE_END.
		OnlineUtil.write(out, "GAME\n1 2\n");
		assertEquals("LIVE\nMESSAGE_END\nGAME\n1 2\nMESSAGE_END\n", bytes.toString());

		// The input mixes \r\n, \r and \n, and ends in a frame with no end line, so read must
		// split on every kind of line break and stop at end of input.
		BufferedReader in = new BufferedReader(new StringReader("INFO\r\na\rb\nMESSAGE_END\r\nGAME\nhalf"));
		assertEquals(Arrays.asList("INFO", "a", "b"), OnlineUtil.read(in));
		// At end of stream readString still returns the partial frame, with each line ended by \n.
		assertEquals("GAME\nhalf\n", OnlineUtil.readString(in));
		// Once the stream is exhausted read returns an empty list.
		assertTrue(OnlineUtil.read(in).isEmpty());
	}

	@Test
	void wrongTokenIsRefusedAndTheClientHearsWhy() throws Exception {
		// Port 0 lets the system pick a free port, so this test does not clash with
		// OnlineUtil.PORT used by the game test.
		try (ServerSocket ss = new ServerSocket(0); Socket player = new Socket("127.0.0.1", ss.getLocalPort())) {
			OnlineUtil.write(new PrintStream(player.getOutputStream()), "t-red\nwrong");
			// The constructor reads the login frame itself and throws when the token does not
			// match.
			Exception refused = assertThrows(Exception.class, () -> new OnlineAI(ss.accept()));
			// 送られたトークンはサーバーのログに残さない
			assertFalse(refused.getMessage().contains("wrong"), refused.getMessage());
			BufferedReader in = new BufferedReader(new InputStreamReader(player.getInputStream()));
			assertEquals(Arrays.asList("INFO", "トークン照合中..."), OnlineUtil.read(in));
			assertEquals(Arrays.asList("ERROR", "トークンが一致していません"), OnlineUtil.read(in));
		}
	}

	@Test
	void pingAndMovesAreAnsweredAndAClosedPlayerTimesOut() throws Exception {
		try (ServerSocket ss = new ServerSocket(0); Socket player = new Socket("127.0.0.1", ss.getLocalPort())) {
			PrintStream out = new PrintStream(player.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(player.getInputStream()));
			// tokB is t-blue's token in TestSite.ACCOUNTS.
			OnlineUtil.write(out, "t-blue\ntokB\n" + OnlineUtil.NOT_LOG);
			OnlineAI ai = new OnlineAI(ss.accept());
			assertEquals("t-blue", ai.getName());
			List<String> last;
			// Info frames are skipped until the server says it is waiting for an opponent.
			do {
				last = OnlineUtil.read(in);
			} while (!last.contains("対戦相手を待ちます"));

			Thread peer = new Thread(() -> {
				try {
					assertEquals(Arrays.asList("LIVE"), OnlineUtil.read(in));
					OnlineUtil.write(out, "LIVE");
					assertEquals("GAME", OnlineUtil.read(in).get(0));
					OnlineUtil.write(out, "3 1\r\n");
					// ログは NOT_LOG で断ったので、次に届くのは終了だけ
					assertEquals(Arrays.asList("GAMEEND_LOG"), OnlineUtil.read(in));
					player.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			peer.start();
			// isPing sends LIVE and succeeds on the echo that the helper thread writes back.
			assertTrue(ai.isPing());
			// The \r\n sent by the helper comes back as \n.
			assertEquals("3 1\n", ai.think("0\n"));
			assertFalse(ai.isTimeout());
			ai.gameLogSend("name", "{}");
			ai.gameEndSend();
			peer.join(5000);

			// 相手が切れたら live が落ち、手を求めてもすぐ null になる
			for (int i = 0; i < 50 && ai.isLive(); i++) {
				Thread.sleep(100);
			}
			assertFalse(ai.isLive());
			assertNull(ai.think("1\n"));
			assertTrue(ai.isTimeout());
			assertFalse(ai.isPing());
		}
	}
}
