package online;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;

import online.qualetia.mysql;

/**
 * テスト用: README のとおりにコンテストサイトの代役(stubs/SiteStub.java)を起動し、DBの後片付けをする
 */
public class TestSite {
	/** id,token,course,isStudent */
	public static final String ACCOUNTS = "t-red,tokR,NORMAL,true\nt-blue,tokB,normal,false\nt-hard,tokH,HARD,true\n";
	/**
	 * Null until start launches the child.
	 */
	private static Process process;

	public static synchronized void start() throws Exception {
		if (process != null) {
			return;
		}
		Files.writeString(Path.of("accounts.csv"), ACCOUNTS);
		process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				System.getProperty("basedir") + "/stubs/SiteStub.java", "9898", "accounts.csv", "codevs/replay")
				.inheritIO().start();
		// The shutdown hook destroys the child when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 150; i++) {
			try (Socket s = new Socket("127.0.0.1", 9898)) {
				return;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
		throw new IllegalStateException("the site stand-in did not start");
	}

	public static String token(String name) {
		for (String line : ACCOUNTS.split("\n")) {
			if (line.startsWith(name + ",")) {
				return line.split(",")[1];
			}
		}
		// An unknown name gets a token that matches no account.
		return "none";
	}

	/** そのユーザーの行と対戦履歴を消す */
	public static void forget(String... names) throws Exception {
		for (String name : names) {
			for (String sql : new String[] { "DELETE FROM user WHERE name = ?", "DELETE FROM history WHERE redName = ?",
					"DELETE FROM history WHERE blueName = ?" }) {
				PreparedStatement st = mysql.getConnection().prepareStatement(sql);
				st.setString(1, name);
				st.executeUpdate();
			}
		}
		// One commit after all deletions makes them permanent.
		mysql.getConnection().commit();
	}
}
