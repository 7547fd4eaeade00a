/*
 * Shows FZS_NUM editable start and end turn pairs that mark fast-playback ranges for the round on
 * display. updateText loads the pairs for a round from the start and end arrays of the GameResult.
 * isStart and isEnd answer from whatever text the fields hold at that moment, so ranges the user
 * types in take effect without going through the arrays.
 */
package frame.control.section;

import contest.game.GameResult;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * 高速再生範囲の設定Paneクラス
 */
public class ContestControlPaneSectionFinal extends JPanel {
	private static final long serialVersionUID = 1L;

	/** 設定して高速再生の対象とするセレクタ表示数 */
	final private static int FZS_NUM = 4;

	FastZoneSelecter fzs[];

	/** [Round][i] 高速再生の始点ターン */
	private int[][] startTurn;

	/** [Round][i] 高速再生の終点ターン */
	private int[][] endTurn;

	/** 現在表示中のラウンド */
	private int currentStage;

	public ContestControlPaneSectionFinal(GameResult result) {
		startTurn = result.startTurn;
		endTurn = result.endTurn;
		// -1 matches no round, so the first updateText call always fills the fields.
		currentStage = -1;

		Font myFont = new Font("", Font.PLAIN,  15);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);

		setLayout(new GridBagLayout());

		JLabel titleTurnLabel = new JLabel("-", SwingConstants.CENTER);
		titleTurnLabel.setFont(myFont);
		titleTurnLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);

		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 0;

		fzs = new FastZoneSelecter[FZS_NUM];
		for(int i = 0; i < FZS_NUM; i++) {
			fzs[i] = new FastZoneSelecter();
			add(fzs[i], c);
			c.gridy++;
		}
		setBorder(new TitledBorder(""));
	}

	/**
	 * 高速再生対象始点終点ターンを表示
	 * @param round 表示するラウンド
	 */
	public void updateText(int round) {
		// Fields are rewritten only when the round changes, so edits the user makes stay until a
		// different round is shown.
		if(currentStage != round) {
			currentStage = round;

			for(FastZoneSelecter selector : fzs) {
				selector.start.setText("");
				selector.end.setText("");
			}

			if(startTurn != null && currentStage < startTurn.length) {
				// Entry i of the round goes into selector i, and selectors past the round's entry
				// count stay blank.
				for(int i = 0; i < startTurn[currentStage].length; i++) {
					int turn = startTurn[currentStage][i];
					fzs[i].start.setText(Integer.toString(turn));
				}
			}

			if(endTurn != null && currentStage < endTurn.length) {
				for(int i = 0; i < endTurn[currentStage].length; i++) {
					int turn = endTurn[currentStage][i];
					fzs[i].end.setText(Integer.toString(turn));
				}
			}


		}
	}

	/**
	 * 対象ターンが高速再生の始点かどうかを判定
	 */
	public boolean isStart(int target) {
		// True if any selector holds a valid range starting at target; each selector parses its
		// own fields.
		for(FastZoneSelecter fzs : fzs) {
			if(fzs.isStart(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 対象ターンが高速再生の終点かどうかを判定
	 */
	public boolean isEnd(int target) {
		for(FastZoneSelecter fzs : fzs) {
			if(fzs.isEnd(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 高速再生範囲セレクタ
	 */
	private class FastZoneSelecter extends JPanel {
		private static final long serialVersionUID = -2434794554667771285L;
		JTextField start;
		JTextField end;

		public FastZoneSelecter() {
			start = new JTextField();
			end = new JTextField();

			Dimension textFieldSize = new Dimension(60, 20);
			start.setPreferredSize(textFieldSize);
			end.setPreferredSize(textFieldSize);

			add(start);
			add(new JLabel("～"));
			add(end);
		}

		public boolean isStart(int target) {
			int s,e;
			// A pair counts only when both fields parse as integers and start is not after end.
			// With 10 and 20, isStart(10) and isEnd(20) are true, while 30 and 20, or a blank
			// field, give false for every target.
			try {
				s = Integer.parseInt(start.getText());
				e = Integer.parseInt(end.getText());
				if(s > e) {
					return false;
				}
			}
			catch(Exception ex) {
				return false;
			}

			return s == target;
		}

		public boolean isEnd(int target) {
			int s,e;
			try {
				s = Integer.parseInt(start.getText());
				e = Integer.parseInt(end.getText());
				if(s > e) {
					return false;
				}
			}
			catch(Exception ex) {
				return false;
			}

			return e == target;
		}
	}
}
