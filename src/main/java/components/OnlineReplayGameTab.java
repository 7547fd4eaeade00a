/*
 * Lists replay file names scraped from the server's replay directory listing, keeping those that
 * contain every space-separated search word, and shows them 25 per page in a one-column table. A
 * double-click or the Replay button downloads the chosen replay and plays it. historyData holds
 * the whole filtered list, while the table shows one page slice of it. currentPageNum and
 * maxPageNum are shared by the paging buttons, drawTable and the row-to-index mapping in
 * showDetailAction. Nothing can be opened before the first refreshTab, because historyData stays
 * null and the table stays empty until then.
 */
package components;

import contest.game.GameReplay;
import contest.game.GameResult;
import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import online.ExecutorUtil;
import online.OnlineUtil;

public class OnlineReplayGameTab extends JPanel implements ProconTab {
	private static final long serialVersionUID = -8779823194451087963L;
	/**
	 * Rows per page, used both to slice historyData in drawTable and to map a selected row back to
	 * its index in showDetailAction, so the two always agree.
	 */
	private static final int maxInPage = 25;
	private static final OptionFileData option = OptionFileData.instance;

	/**
	 * Zero-based index of the page on screen; the label shows it plus one.
	 */
	private int currentPageNum = 0;
	/**
	 * Page count, set in setOnlineHistoryData by ceiling division; it is 0 when nothing matched or
	 * the fetch failed.
	 */
	private int maxPageNum = 1;

	private JPanel historySubPanel;
	private DefaultTableModel historyTM;
	private JTable historyTable;
	private JScrollPane historySP;
	/**
	 * Every matching name across all pages; while it is null, drawTable leaves the table rows
	 * untouched.
	 */
	private String[] historyData;
	
	private ShowDetailButton showDetailButton;
	private SearchButton searchButton;
	private JLabel pageLabel;
	private JCheckBox soundMuteCheckBox;
	private JTextField searchField;

	public OnlineReplayGameTab() {
		setName("オンライン履歴");
		setPreferredSize(new Dimension(640, 530));
		
		// この画面に各要素を一列に並べる
		historySubPanel = new JPanel();
		historySubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		historySubPanel.setPreferredSize(new Dimension(640, 640));
	
		// 履歴の一覧
		// 列名
		historyTM = new DefaultTableModel(new String[] {"ファイル名"}, 0);
		historyTable = new JTable(historyTM);
		historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		historyTable.setDragEnabled(false); //ドラッグ不可
		historyTable.setDefaultEditor(Object.class, null); // 読み込み専用
		historyTable.getTableHeader().setReorderingAllowed(false);
		historyTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click opens the row the first click selected, just as the Replay button
				// does.
				if (e.getClickCount() == 2) showDetailAction();
			}
		});
		historySP = new JScrollPane(historyTable);
		historySP.setPreferredSize(new Dimension(590, 430));
		
		showDetailButton = new ShowDetailButton();

		searchButton = new SearchButton();

		pageLabel = new JLabel();
		// Shows "0/1" until the first drawTable replaces it with the " / " form.
		pageLabel.setText(currentPageNum + "/" + maxPageNum);
		
		// トグル：音あり・音なし
		soundMuteCheckBox = new JCheckBox(ConstParameter.getString("startGameTab.soundMuteCheckBox"), option.soundMuteReplay);
		// Each toggle is written to the option file at once, and showDetailAction reads the box's
		// state when a replay starts.
		soundMuteCheckBox.addActionListener(e -> {
			option.soundMuteReplay = soundMuteCheckBox.isSelected();
			OptionFile.write(option);
		});

		JPanel historyListGroup = new JPanel();
		historyListGroup.setPreferredSize(new Dimension(620, 500));
		historyListGroup.setAlignmentY(JPanel.TOP_ALIGNMENT);
		historyListGroup.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

		searchField = new JTextField();
		searchField.setPreferredSize(new Dimension(140,28));
		// Pressing Enter here runs the same fetch-and-filter as the search button.
		searchField.addActionListener(e -> {
			refreshTab();
		});
		
		historyListGroup.add(historySP);
		historyListGroup.add(searchField);
		historyListGroup.add(searchButton);
		historyListGroup.add(showDetailButton);
		historyListGroup.add(new MoveFwdOrPrvButton(FwdOrPrv.Prv));
		historyListGroup.add(new MoveFwdOrPrvButton(FwdOrPrv.Fwd));
		historyListGroup.add(pageLabel);
		historyListGroup.add(soundMuteCheckBox);
		
		setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		historySubPanel.add(historyListGroup);
		add(historySubPanel);
	}

	private void showDetailAction() {
		int selectedRow = historyTable.getSelectedRow();
		// With no row chosen, a notice is shown and nothing is fetched.
		if (selectedRow == -1) {
			JOptionPane.showMessageDialog(
					ProconWindow.getProconWindow(),
					ConstParameter.getString("ProconHistory.ShowDetailButton.messageA"),
					ConstParameter.getString("ProconHistory.ShowDetailButton.codeA"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The table holds only the current page, so the row is offset by the page start: row 3 on
		// the second page (currentPageNum 1) maps to index 1*25+3 = 28.
		String replayName = historyData[currentPageNum * maxInPage + selectedRow];

		// Turned back on in the finally block below, whether the replay succeeds or fails.
		showDetailButton.setEnabled(false);
		// サーバーからリプレイを取得して再生
		ExecutorUtil.start(() -> {
			try {
				GameReplay.start(
						GameResult.readJSON(
								HttpUtil.getConcat(OnlineUtil.PROF.SERVER_REPLAY_DIR + replayName)),
						this.soundMuteCheckBox.isSelected());
			} catch (GameReplay.ClientVersionException e1) {
				// A version mismatch shows the exception's own message; any other failure logs the
				// trace and shows a generic message.
				JOptionPane.showMessageDialog(ProconWindow.getProconWindow(), e1.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(
						ProconWindow.getProconWindow(),
						ConstParameter.getString("startGameTab.messageF"));
			}finally {
				showDetailButton.setEnabled(true);
			}
		});
	}

	@Override
	public void refreshTab() {
		// Clearing and re-adding the one sub-panel restores the layout built in the constructor.
		this.removeAll();
		this.add(historySubPanel);
		
		// Every refresh downloads the listing again and returns to the first page.
		setOnlineHistoryData(searchField.getText());
		currentPageNum = 0;
		drawTable();
	}

	private void drawTable() {
		if (historyData != null) {
			int rowCount = historyTM.getRowCount();
			// rowCount is read once before the loop because each removal of row 0 shrinks the
			// model.
			for (int i = 0; i < rowCount; i ++) historyTM.removeRow(0);
			// Copies one page: with 51 names, page index 2 copies only index 50, since the end is
			// capped at historyData.length.
			for (int i = currentPageNum * maxInPage, l = Math.min(i + maxInPage, historyData.length); i < l; i ++) {
				historyTM.addRow(new String[] {historyData[i]});
			}
		}

		// Capping at maxPageNum makes an empty result read "0 / 0" instead of "1 / 0".
		pageLabel.setText(Math.min(currentPageNum + 1, maxPageNum) + " / " + maxPageNum);
		
		// Each redraw scrolls back to the first row.
		historySP.getVerticalScrollBar().setValue(0);
		revalidate();
	}

	private void setOnlineHistoryData(String search) {
		try {
			// An empty search splits into one empty key, and indexOf("") is 0, so every name
			// matches; doubled spaces likewise add empty keys that match anything.
			String[] keys = search.split(" ");
			List<String> history = new ArrayList<>();

			for (String line : HttpUtil.get(OnlineUtil.PROF.SERVER_REPLAY_DIR)) {
				// matches() needs the whole line to be one anchor element; with the greedy <a.*>
				// the capture is the text after the last '>' before </a>, so <a
				// href="r.json">r.json</a> yields r.json.
				Matcher m = Pattern.compile("<a.*>(.+)</a>").matcher(line);
				if (m.matches() && m.groupCount() >= 1) {
					String name = m.group(1);
					boolean allMatch = true;
					
					// Every key must occur in the name (an AND search), case-sensitively.
					for (String key : keys) allMatch &= name.indexOf(key) != -1;
					
					if (allMatch) history.add(name);
				}
			}
			
			historyData = history.toArray(new String[history.size()]);
			// Descending String.compareTo order puts the lexicographically greatest name first.
			Arrays.sort(historyData, (a,b) -> b.compareTo(a));
			
			// Ceiling division: 51 names give (51+24)/25 = 3 pages, 50 give 2, none give 0.
			maxPageNum = (historyData.length + maxInPage - 1) / maxInPage;
		}catch(Exception e) {
			e.printStackTrace();
			// The old list does not match this search
			historyData = new String[0];
			maxPageNum = 0;
		}
		
	}
	
	public JTextField getSearchField() {
		return searchField;
	}
	
	/**
	 * 次のページ、前のページボタン
	 * ラベルでFwd,Prvを指定して、右または左矢印を表示。
	 */
	private class MoveFwdOrPrvButton extends JButton {
		private static final long serialVersionUID = 3477709401311630231L;

		public MoveFwdOrPrvButton(FwdOrPrv label) {
			// The enum only chooses the arrow text and the direction the listener moves.
			super(label.equals(FwdOrPrv.Fwd)? "→" : "←");
			this.setPreferredSize(new Dimension(47, 30));
			this.addActionListener(e -> {
				// Forward is clamped to the last page; with maxPageNum 0 the bound is max(0,-1) =
				// 0, so the page stays at 0.
				if (label == FwdOrPrv.Fwd) {
					// 次のページ
					currentPageNum = Math.min(Math.max(0, maxPageNum - 1), currentPageNum + 1);
				} else {
					// 前のページ
					currentPageNum = Math.max(0, currentPageNum - 1);
				}
				// Paging redraws from the cached historyData without contacting the server.
				drawTable();
			});
		}
	}
	private class SearchButton extends JButton{
		private static final long serialVersionUID = 5144818807084132829L;

		public SearchButton() {
			super("検索");
			this.setPreferredSize(new Dimension(75, 30));
			this.addActionListener(e ->{		
				refreshTab();
			});
		}
	}
	/**
	 * Opens the selected row's replay by the same path as a double-click.
	 */
	private class ShowDetailButton extends JButton{
		private static final long serialVersionUID = -6731743300177418572L;

		public ShowDetailButton() {
			super("Replay");
			this.setPreferredSize(new Dimension(75,30));
			this.addActionListener(e -> {
				showDetailAction();
			});
		}
	}
	enum FwdOrPrv {Prv, Fwd};
}
