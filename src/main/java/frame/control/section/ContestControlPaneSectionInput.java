/*
 * Shows per-turn text from the replay in read-only areas. The initial game information runs across
 * the top, each player's game information sits side by side below it, and each player's command
 * sits under that. updateText copies all five strings from the GameReplay given to
 * setPlayableGame, which must be set first. dispatchUpdate leaves the text untouched, so the areas
 * change only when updateText is called.
 */
package frame.control.section;

import contest.game.GameReplay;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * ターンごとのテキスト情報を画面に表示するクラス。
 */
public class ContestControlPaneSectionInput extends JPanel {
	private static final long serialVersionUID = 1L;

	/** 初期ゲーム情報を表示するテキストエリア */
	private JTextArea initialGameInfoTextArea;

	/** ゲーム情報を表示するテキストエリア(1P) */
	private JTextArea gameInfoTextArea_1P;

	/** コマンドを表示するテキストエリア(1P) */
	private JTextArea commandTextArea_1P;

	/** ゲーム情報を表示するテキストエリア(2P) */
	private JTextArea gameInfoTextArea_2P;

	/** コマンドを表示するテキストエリア(2P) */
	private JTextArea commandTextArea_2P;

	private GameReplay playTarget;
	
	public void setPlayableGame(GameReplay playableGame) {
		this.playTarget = playableGame;
	}

	public ContestControlPaneSectionInput() {
		//コントロールの作成。初期化
		initialGameInfoTextArea = new JTextArea();
		initialGameInfoTextArea.setEditable(false);
		// Line wrapping keeps long text inside the fixed width, so only vertical scrolling is
		// needed.
		initialGameInfoTextArea.setLineWrap(true);
		JScrollPane initScrollPanel = new JScrollPane(initialGameInfoTextArea);
		initScrollPanel.setPreferredSize(new Dimension(145, 50));

		gameInfoTextArea_1P = new JTextArea();
		gameInfoTextArea_1P.setEditable(false);
		gameInfoTextArea_1P.setLineWrap(true);
		JScrollPane input1PScrollPanel = new JScrollPane(gameInfoTextArea_1P);
		input1PScrollPanel.setPreferredSize(new Dimension(145, 140));

		gameInfoTextArea_2P = new JTextArea();
		gameInfoTextArea_2P.setEditable(false);
		gameInfoTextArea_2P.setLineWrap(true);
		JScrollPane input2PScrollPanel = new JScrollPane(gameInfoTextArea_2P);
		input2PScrollPanel.setPreferredSize(new Dimension(145, 140));

		commandTextArea_1P = new JTextArea();
		commandTextArea_1P.setEditable(false);
		// The command areas cannot take focus, and their scroll panes have no bars and ignore the
		// wheel, so they act as fixed displays; text beyond 145 by 30 pixels is cut off.
		commandTextArea_1P.setFocusable(false);
		JScrollPane input1PCmdScrollPanel = new JScrollPane(commandTextArea_1P,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		input1PCmdScrollPanel.setPreferredSize(new Dimension(145, 30));
		input1PCmdScrollPanel.setWheelScrollingEnabled(false);

		commandTextArea_2P = new JTextArea();
		commandTextArea_2P.setEditable(false);
		commandTextArea_2P.setFocusable(false);
		JScrollPane input2PCmdScrollPanel = new JScrollPane(commandTextArea_2P,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		input2PCmdScrollPanel.setPreferredSize(new Dimension(145, 30));
		input2PCmdScrollPanel.setWheelScrollingEnabled(false);


		Font myFont = new Font("", Font.PLAIN,  15);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);

		setLayout(new GridBagLayout());

		JLabel titleTurnLabel = new JLabel("-", SwingConstants.CENTER);
		titleTurnLabel.setFont(myFont);
		titleTurnLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);

		// The initial information spans both columns of the first row; gridx and gridy are set
		// explicitly only from the second row on.
		c.gridheight = 1;
		c.gridwidth = 2;
		add(initScrollPanel, c);
		c.gridwidth = 1;
		c.gridy = 1;
		c.gridx = 0;
		add(input1PScrollPanel, c);
		c.gridx++;
		add(input2PScrollPanel, c);
		c.gridy++;
		c.gridx = 0;
		add(input1PCmdScrollPanel, c);
		c.gridx++;
		add(input2PCmdScrollPanel, c);

		// Leaves room for two 145-pixel columns plus their 5-pixel insets.
		setMinimumSize(new Dimension(320, 280));

		setBorder(new TitledBorder(""));
	}

	/**
	 * GUIの更新命令.
	 * 画面の描画情報等の更新を行う。
	 */
	public void updateText() {
		// Each call replaces the whole text of every area, so nothing accumulates between turns.
		initialGameInfoTextArea.setText(playTarget.getInitialGameInfo());
		
		//Game情報とコマンド文字列を更新
		gameInfoTextArea_1P.setText(playTarget.getGameInfo_P1());
		gameInfoTextArea_2P.setText(playTarget.getGameInfo_P2());
		commandTextArea_1P.setText(playTarget.getCommand_P1());
		commandTextArea_2P.setText(playTarget.getCommand_P2());
	}
	
	/**
	 * GUIの更新命令.
	 * このセクションでは何も行わない
	 */
	public void dispatchUpdate() {
	}
}
