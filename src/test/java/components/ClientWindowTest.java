/*
 * Swing tests of the main window and the local replay history tab. They use two helpers that other
 * tests also import: find walks the component tree, and button picks a button by its text.
 */
package components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * クライアントのウィンドウと履歴タブ
 */
class ClientWindowTest {

	/**
	 * Depth-first search of every descendant, excluding root itself; a container's matches come
	 * before those nested inside it.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	static AbstractButton button(Container root, String text) {
		// Returns the first match; get throws NoSuchElementException when no button has that text.
		return find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	@Test
	void windowShowsTheSevenTabsAndTheVersion() {
		// Starts the whole application and takes the window it created. dispose in finally closes
		// the window even when an assertion fails.
		ProconWindow.applicationStart(new String[0]);
		ProconWindow window = ProconWindow.getProconWindow();
		try {
			assertEquals(7, window.getTabPane().getTabCount());
			assertEquals("ローカル対戦", window.getTabPane().getTitleAt(0));
			assertEquals("ライセンス", window.getTabPane().getTitleAt(6));
			assertTrue(find(window.getContentPane(), JLabel.class).stream()
					.anyMatch(l -> l.getText() != null && l.getText().startsWith(" ver: 1.2.local")));
		} finally {
			window.dispose();
		}
	}

	@Test
	void historyListsSavedReplaysFiftyAPage() throws Exception {
		// Starts from an empty replay folder so that only the files made here are listed.
		File dir = new File("codevs/replay");
		FileUtils.deleteDirectory(dir);
		dir.mkdirs();
		for (int i = 0; i < 51; i++) {
			new File(dir, String.format("2026_%02d.json", i)).createNewFile();
		}
		// The text file must be skipped. If it counted, 52 entries would leave two rows on page
		// two instead of one.
		new File(dir, "note.txt").createNewFile();
		ReplayGameTab tab = new ReplayGameTab();
		tab.refreshTab();
		JTable table = find(tab, JTable.class).get(0);
		assertEquals(50, table.getRowCount());
		// Rows are in name order, so page one holds files 00 to 49 and page two holds only 50.
		assertEquals("2026_00.json", table.getValueAt(0, 0));
		button(tab, "→").doClick();
		assertEquals(1, table.getRowCount());
		assertEquals("2026_50.json", table.getValueAt(0, 0));
		// Going forward from the last page stays on it.
		button(tab, "→").doClick();
		assertEquals(1, table.getRowCount());

		new File(dir, "2026_51.json").createNewFile();
		// Refresh returns to page one: 52 files give 50 rows there and 2 on the next page.
		button(tab, "更新").doClick();
		assertEquals(50, table.getRowCount());
		button(tab, "→").doClick();
		assertEquals(2, table.getRowCount());
	}
}
