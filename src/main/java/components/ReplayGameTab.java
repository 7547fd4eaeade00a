/*
 * Lists the .json replay files in the local replay directory, sorted by file name, in a one-column
 * table paged 50 rows at a time, and starts a replay of the chosen file on a background task.
 * getHistoryData fills historyData, and drawTable splits it into pages through
 * getHistoryDataToShow, so the files must be read before a draw. currentPageNum and maxPageNum are
 * shared by the paging buttons, the page label and showDetailAction, which maps a selected row
 * back into historyData by page offset. The mute checkbox writes its state to the option file on
 * each toggle.
 */
package components;

import contest.game.GameReplay;
import contest.game.GameResult;
import contest.util.file.OptionFile;
import contest.util.file.OptionFileData;
import contest.util.parameter.ConstParameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import online.ExecutorUtil;
import online.OnlineUtil;

// リプレイ用の「履歴」タブ
public class ReplayGameTab extends JPanel implements ProconTab {

	private static final long serialVersionUID = -8779823194451087963L;

	/**
	 * Zero-based index; drawTable shows it plus one in the label.
	 */
	private int currentPageNum = 0; // 履歴用ページネーション：現在のページ数
	private int maxPageNum = 1; // 履歴用ページネーション：最大ページ数

	private final int maxInAPage = 50; // 1ページの表示件数

	private JPanel historySubPanel; // 履歴用サブ①
	private DefaultTableModel historyTM;
	private JTable historyTable;
	private JScrollPane historySP; // スクロール領域
	private String[] historyColNames = { // 項目
			"ファイル名" };
	private String[][] historyData;
	private String[][][] historyDataToShow;

	private ShowDetailButton showDetailButton; // 「詳細表示」ボタン
	private RefreshHistoryButton refreshHistoryButton; // 「更新」ボタン
	private MoveFwdOrPrvButton moveFwdButton;
	private MoveFwdOrPrvButton movePrvButton;
	private JLabel pageLabel;
	private JCheckBox soundMuteCheckBox;

	/**
	 * Shared option object; the checkbox reads and writes soundMuteReplay on it.
	 */
	private final OptionFileData option = OptionFileData.instance;

	/**
	 * Shows the tab in its own frame; no files are listed until refreshTab runs or the refresh
	 * button is pressed.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		final ReplayGameTab replayGameTab = new ReplayGameTab();

		frame.setLayout(new BorderLayout());
		frame.add(replayGameTab, BorderLayout.CENTER);
		frame.setSize(new Dimension(640, 680 + 30));
		frame.setVisible(true);
		frame.validate();
	}

	private class FileHistoryComparator implements Comparator<File> {
		public int compare(File f1, File f2) {
			return f1.getName().compareTo(f2.getName());
		}
	}

	// 表示用の履歴データを取得 → historyData
	private void getHistoryData() {

		// listFiles gives null when the directory is missing or unreadable, which leaves
		// historyData null and maxPageNum unchanged.
		File fileList[] = new File(OnlineUtil.LOCAL_REPLAY_DIR)
				.listFiles((dir, filename) -> {
					return filename.endsWith(".json");
				});

		// メイン履歴エリアにおける履歴配列の初期化
		historyData = null;
		// 履歴ファイル一覧を読み取る
		if (fileList != null) {
			// ファイル名順にソート
			Arrays.sort(fileList, new FileHistoryComparator());
			// ソートしたファイルリストを配列として読み取る
			historyData = new String[fileList.length][1];
			for (int i = 0; i < fileList.length; i++) {
				historyData[i][0] = fileList[i].getName();
			}
			// 最大ページ数を更新
			maxPageNum = (int) Math.ceil(historyData.length / (double) maxInAPage);
		}
	}

	// 詳細表示用の履歴データを取得 → historyDataToShow
	// historyDataをページごとに分けた3次元配列を用意する
	private String[][][] getHistoryDataToShow() {

		historyDataToShow = null;

		if (historyData != null) {
			// Page count is ceil(n/50), and page i holds min(50, n-50i) rows: 120 files give 3
			// pages of 50, 50 and 20. With zero files the array is empty, so maxPageNum becomes 0
			// and the label reads "1 / 0".
			historyDataToShow = new String[(int) Math
					.ceil(historyData.length / (double) maxInAPage)][][];
			for (int i = 0; i < historyDataToShow.length; i++) {
				historyDataToShow[i] = new String[Math.min(maxInAPage,
						historyData.length - maxInAPage * i)][];
				for (int j = 0; j < historyDataToShow[i].length; j++) {
					// Each row gets its own new array, filled element by element from historyData.
					historyDataToShow[i][j] = new String[historyData[i
							* maxInAPage + j].length];
					for (int k = 0; k < historyData[i
							* maxInAPage + j].length; k++) {
						historyDataToShow[i][j][k] = historyData[i
								* maxInAPage + j][k];
					}
				}
			}
			maxPageNum = historyDataToShow.length;
		}

		return historyDataToShow;
	}

	// コンストラクタ
	public ReplayGameTab() {

		this.setName("履歴");
		this.setPreferredSize(new Dimension(640, 600 - 70));

		// Pageより下はすべて履歴エリア。
		// これの部分的表示のための下位サブパネルを用意する
		this.historySubPanel = new JPanel();
		this.historySubPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		this.historySubPanel.setPreferredSize(new Dimension(640, 640));

		// 対戦履歴の表示用テーブルを用意

		historyTM = new DefaultTableModel(historyColNames, 0);

		historyTable = new JTable(historyTM);
		historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		historyTable.setDragEnabled(false);
		// A null default editor makes cells read-only, so a double-click opens the replay instead
		// of editing the cell.
		historyTable.setDefaultEditor(Object.class, null);
		historyTable.getTableHeader().setReorderingAllowed(false);
		historyTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) { // ダブルクリックで詳細を開く
					showDetailAction();
				}
			}
		});
		historySP = new JScrollPane(historyTable);
		historySP.setPreferredSize(new Dimension(640 - 70, 420));
		// 詳細表示ボタンを用意

		this.showDetailButton = new ShowDetailButton();

		// 履歴リフレッシュボタンを用意

		this.refreshHistoryButton = new RefreshHistoryButton();

		// ページを進める・戻すボタンを設置

		this.moveFwdButton = new MoveFwdOrPrvButton(FwdOrPrv.Fwd);
		this.movePrvButton = new MoveFwdOrPrvButton(FwdOrPrv.Prv);

		// ページラベルの設置
		this.pageLabel = new JLabel();
		// Until drawTable first runs, this shows "0/1", unlike the one-based "1 / n" form
		// drawTable writes.
		this.pageLabel.setText((currentPageNum) + "/" + maxPageNum);

		this.soundMuteCheckBox = new JCheckBox(
				ConstParameter.getString("startGameTab.soundMuteCheckBox"),
				option.soundMuteReplay);
		// Every toggle saves the whole option object at once.
		this.soundMuteCheckBox.addActionListener(e -> {
			option.soundMuteReplay = this.soundMuteCheckBox.isSelected();
			OptionFile.write(option);
		});

		// 現在のページ数を初期化
		currentPageNum = 0;

		// パーツをまとめたサブパネルを用意
		// これがすべての機能つき要素となる
		JPanel contentPanel = new JPanel();
		contentPanel.setPreferredSize(new Dimension(600, 500));
		contentPanel.setAlignmentY(TOP_ALIGNMENT);
		contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

		contentPanel.add(historySP);
		contentPanel.add(this.showDetailButton);
		contentPanel.add(this.refreshHistoryButton);
		JLabel tmpLabel = new JLabel("");
		tmpLabel.setPreferredSize(new Dimension(0, 20));
		contentPanel.add(tmpLabel);
		contentPanel.add(this.movePrvButton);
		contentPanel.add(this.moveFwdButton);
		contentPanel.add(this.pageLabel);
		contentPanel.add(this.soundMuteCheckBox);

		// タブに本要素を埋め込む
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		this.historySubPanel.add(contentPanel);
		this.add(this.historySubPanel);

	}

	/**
	 * The selected row is relative to the shown page, so the index is currentPageNum*50+selected:
	 * row 3 on page index 1 reads historyData[53]. The file name is taken here, before the
	 * background task starts.
	 */
	private void showDetailAction() {
		// 選択されているものを取得。
		int selected = historyTable.getSelectedRow();
		if (selected == -1) {
			JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
					ConstParameter.getString("ProconHistory.ShowDetailButton.messageA"),
					ConstParameter.getString("ProconHistory.ShowDetailButton.codeA"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		String filename = historyData[currentPageNum * maxInAPage
				+ selected][0];
		// Stays disabled until the replay task ends; the finally block re-enables it on success
		// and on every error, so a second replay cannot start meanwhile from this button.
		showDetailButton.setEnabled(false);
		ExecutorUtil.start(() -> {
			// The mute state is read inside the task, when it runs.
			boolean soundMute = soundMuteCheckBox.isSelected();
			try {
				GameReplay.start(
						GameResult.readFileJSON(
								OnlineUtil.LOCAL_REPLAY_DIR + filename), soundMute);
			} catch (GameReplay.ClientVersionException e) {
				// A version mismatch shows the exception's own message; any other failure prints
				// the stack trace and shows a generic message.
				JOptionPane.showMessageDialog(
						ProconWindow.getProconWindow(), e.getMessage());
				return;
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(ProconWindow.getProconWindow(),
						ConstParameter.getString("startGameTab.messageF"));
				return;
			} finally {
				showDetailButton.setEnabled(true);
			}
		});
	}

	// ========================================
	// 詳細表示ボタン
	// ========================================
	private class ShowDetailButton extends JButton implements ActionListener {

		private static final long serialVersionUID = -6731743300177418572L;

		// ボタンの生成
		public ShowDetailButton() {
			super("Replay");
			this.setPreferredSize(new Dimension(90, 30));
			this.addActionListener(this);
		}

		// ボタンが押された時
		@Override
		public void actionPerformed(ActionEvent e) {
			showDetailAction();
		}
	}

	// ====================
	// 履歴更新ボタン
	// ====================
	private class RefreshHistoryButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 5144818807084132829L;

		// ボタンの生成
		public RefreshHistoryButton() {
			super(ConstParameter.getString("ProconHistory.refresh.button"));
			this.setPreferredSize(new Dimension(80, 30));
			this.addActionListener(this);
		}

		// ボタンが押された時
		@Override
		public void actionPerformed(ActionEvent e) {
			// Returns to the first page, re-reads the directory, then redraws.
			currentPageNum = 0;
			getHistoryData();
			refreshTable();
		}
	}

	// 外部から呼ばれるリフレッシュ
	@Override
	public void refreshTab() {
		// Rebuilds the tab's single child and toggles its visibility to force a new layout, then
		// reloads the file list and draws the first page.
		this.removeAll();
		this.add(this.historySubPanel);
		// リフレッシュ
		historySubPanel.setVisible(false);
		historySubPanel.setVisible(true);
		this.invalidate();
		this.validate();
		getHistoryData();
		currentPageNum = 0;
		drawTable();
	}

	// 画面単位のリフレッシュ
	private void refreshTable() {
		// 一旦ぜんぶを無効に
		this.setComponentsEnabled(false);
		// Does not read the directory; callers must call getHistoryData first, as the refresh
		// button does. Controls are disabled for the duration of the rebuild.
		this.removeAll();
		this.add(this.historySubPanel);
		// リフレッシュ
		historySubPanel.setVisible(false);
		historySubPanel.setVisible(true);
		this.invalidate();
		this.validate();
		currentPageNum = 0;
		drawTable();
		this.setComponentsEnabled(true);
	}

	// 操作系コンポーネントの有効無効を決定する
	private void setComponentsEnabled(boolean b) {
		this.showDetailButton.setEnabled(b);
		this.refreshHistoryButton.setEnabled(b);
		this.moveFwdButton.setEnabled(b);
		this.movePrvButton.setEnabled(b);
	}

	private void drawTable() {
		// Shows the page as one-based over maxPageNum, which the page split below may still
		// change.
		pageLabel.setText((currentPageNum + 1) + " / " + maxPageNum);
		// テーブルの中身を一旦全削除
		int rowCount = historyTM.getRowCount();
		// Row 0 is removed each time because the remaining rows shift up; the count is taken
		// before the loop.
		for (int i = 0; i < rowCount; i++) {
			historyTM.removeRow(0);
		}
		// Pages are rebuilt on every draw, which also updates maxPageNum.
		if (getHistoryDataToShow() != null) {

			// Leaves the table empty if the current page index is past the last page.
			if (historyDataToShow.length > currentPageNum) {
				for (int i = 0; i < historyDataToShow[currentPageNum].length; i++) {
					historyTM.addRow(historyDataToShow[currentPageNum][i]);
				}
			}
		}
		// リフレッシュ
		historySP.getVerticalScrollBar().setValue(0);
		// Hiding and showing the scroll pane forces it to repaint with the new rows.
		historySP.setVisible(false);
		historySP.setVisible(true);
		this.invalidate();
		this.validate();
	}

	// ====================
	// ページ送り・戻しボタン
	// ====================
	enum FwdOrPrv {
		Prv, Fwd,
	}

	private class MoveFwdOrPrvButton extends JButton implements ActionListener {
		private static final long serialVersionUID = 3477709401311630231L;

		FwdOrPrv fwdOrPrv;

		/**
		 * Only registers the listener; fwdOrPrv stays null here, and actionPerformed treats
		 * anything but Fwd as a move back.
		 */
		public MoveFwdOrPrvButton() {
			this.addActionListener(this);
		}

		public MoveFwdOrPrvButton(FwdOrPrv fwdOrPrv) {
			this();
			this.setPreferredSize(new Dimension(50, 30));
			if (fwdOrPrv.equals(FwdOrPrv.Fwd)) {
				this.setText("→");
				this.fwdOrPrv = FwdOrPrv.Fwd;
			}
			if (fwdOrPrv.equals(FwdOrPrv.Prv)) {
				this.setText("←");
				this.fwdOrPrv = FwdOrPrv.Prv;
			}
		}

		// ボタンが押されたとき
		@Override
		public void actionPerformed(ActionEvent e) {
			// Forward is capped at maxPageNum-1 and floored at 0: with 3 pages, index 2 stays 2;
			// with 0 pages the cap is -1 and the floor gives 0.
			if (fwdOrPrv == FwdOrPrv.Fwd) {
				// 履歴が0件のときに負のページにならないようにする
				currentPageNum = Math.max(0, Math.min(maxPageNum - 1, currentPageNum + 1));
			} else {
				// Back stops at page index 0.
				currentPageNum = Math.max(0, currentPageNum - 1);
			}
			// ペインを該当ページで描きなおし
			drawTable();
		}

	}
}
