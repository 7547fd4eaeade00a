/*
 * Tests of the online ranking and online history tabs against the test site started by TestSite.
 * user inserts rating rows straight into the site database. The first test checks rank ties,
 * course and student filters, and the jump from a ranking row to the history search. The second
 * test checks search words, order and paging of replays.
 */
package components;

import static components.ClientWindowTest.button;
import static components.ClientWindowTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import contest.util.file.OptionFileData;

import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.PreparedStatement;
import java.util.List;

import javax.swing.JTable;

import online.TestSite;
import online.qualetia.mysql;

import org.junit.jupiter.api.Test;

/**
 * オンラインランキングとオンライン履歴のタブ (サイトの代役に対して)
 */
class OnlineTabsTest {

	private static void user(String name, String course, boolean student, int rating) throws Exception {
		PreparedStatement st = mysql.getConnection()
				.prepareStatement("INSERT INTO user(name, course, isStudent, rating) VALUES(?, ?, ?, ?)");
		st.setString(1, name);
		st.setString(2, course);
		st.setBoolean(3, student);
		st.setInt(4, rating);
		st.executeUpdate();
		// The commit makes the row visible to other connections, including the one the tabs query
		// through.
		mysql.getConnection().commit();
	}

	@Test
	void rankingTiesShareARankAndADoubleClickSearchesTheHistory() throws Exception {
		TestSite.start();
		TestSite.forget("t-r1", "t-r2", "t-r3", "t-n1");
		// 他のユーザーより上に並ぶレート
		user("t-r3", "HARD", true, 9400);
		// t-r1 and t-r2 tie at 9500 and t-r3 follows at 9400. t-n1 is on the NORMAL course, so it
		// is absent from the Hard list despite the highest rating.
		user("t-r2", "HARD", false, 9500);
		user("t-r1", "HARD", true, 9500);
		user("t-n1", "NORMAL", true, 9600);
		OptionFileData.instance.onlineName = "t-r2";

		ProconWindow.applicationStart(new String[0]);
		ProconWindow window = ProconWindow.getProconWindow();
		try {
			OnlineRankingTab tab = find(window.getContentPane(), OnlineRankingTab.class).get(0);
			List<JTable> tables = find(tab, JTable.class);
			button(tab, "Hard").doClick();
			JTable ranking = tables.get(0);
			for (int row = 0; row < 3; row++) {
				// Ties share a rank and the next rank skips, so 9500, 9500, 9400 give ranks 1, 1,
				// 3. t-r1 is listed first even though it was inserted after t-r2.
				assertEquals(new int[] { 1, 1, 3 }[row], ranking.getValueAt(row, 0));
				assertEquals(new String[] { "t-r1", "t-r2", "t-r3" }[row], ranking.getValueAt(row, 1));
			}
			// The second table shows the row of the user set as onlineName, with that user's rank.
			assertEquals("t-r2", tables.get(1).getValueAt(0, 1));
			assertEquals(1, tables.get(1).getValueAt(0, 0));

			button(tab, "学生のみ表示").doClick();
			// t-r2 is not a student, so it drops out and ranks are counted again over the shorter
			// list: t-r3 moves up to rank 2.
			assertEquals("t-r3", ranking.getValueAt(1, 1));
			assertEquals(2, ranking.getValueAt(1, 0));

			ranking.setRowSelectionInterval(1, 1);
			// A two-click event on the selected row fills the history search with that name and
			// switches to the history tab.
			ranking.dispatchEvent(new MouseEvent(ranking, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 20, 2, false));
			OnlineReplayGameTab history = find(window.getContentPane(), OnlineReplayGameTab.class).get(0);
			assertEquals("t-r3", history.getSearchField().getText());
			assertEquals(history, window.getTabPane().getSelectedComponent());
		} finally {
			window.dispose();
		}
	}

	@Test
	void historyListsTheServersReplaysNewestFirstBySearchWords() throws Exception {
		TestSite.start();
		File dir = new File("codevs/replay");
		dir.mkdirs();
		for (int i = 0; i < 30; i++) {
			// 30 files whose names hold both search words, numbered 00 to 29, plus one later file
			// that holds only the first word.
			new File(dir, String.format("20260101_00%02d_listing-a-listing-b.json", i)).createNewFile();
		}
		new File(dir, "20260101_0100_listing-a-other.json").createNewFile();
		OnlineReplayGameTab tab = new OnlineReplayGameTab();
		tab.getSearchField().setText("listing-a listing-b");
		button(tab, "検索").doClick();
		JTable table = find(tab, JTable.class).get(0);
		// Both words must match, so 30 files are found rather than 31. Pages hold 25 rows, newest
		// first, which leaves 5 on page two ending with the oldest.
		assertEquals(25, table.getRowCount());
		assertEquals("20260101_0029_listing-a-listing-b.json", table.getValueAt(0, 0));
		button(tab, "→").doClick();
		assertEquals(5, table.getRowCount());
		assertEquals("20260101_0000_listing-a-listing-b.json", table.getValueAt(4, 0));

		tab.getSearchField().setText("listing-a");
		// Enter in the search field also searches. With one word, the later 0100 file matches and
		// comes first.
		tab.getSearchField().postActionEvent();
		assertEquals("20260101_0100_listing-a-other.json", table.getValueAt(0, 0));
	}
}
