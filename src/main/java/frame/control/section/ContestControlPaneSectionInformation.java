/*
 * Shows the current round and turn in two combo boxes and lets the user pick a round and turn to
 * jump to while the replay is stopped. A selection made while stopped raises a flag. A caller
 * polls it with isGotoItemSelected, reads the target through getGotoTargetStage and
 * getGotoTargetTurn, and clears it with isGotoItemSelectedProcessed. During playback,
 * dispatchUpdate instead moves the combo boxes to the replay's position and disables them.
 * setPlayableGame must be called before resetStageRewindRange, because filling the round box fires
 * the listeners, which query the replay.
 */
package frame.control.section;

import contest.game.GameReplay;
import contest.game.GameResult;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * 情報表示用GUI
 */
public class ContestControlPaneSectionInformation extends JPanel {
	private static final long serialVersionUID = 1L;

	/** ラウンド表示ラベル */
	private JLabel currentStageLabel;

	/** ターン表示ラベル */
	private JLabel currentTurnLabel;

	/** 任意のラウンドへ移動する為のコンボBOX */
	private JComboBox<Integer> gotoStageSelect;

	/** 任意のターンへ移動する為のコンボBOX */
	private JComboBox<Integer> gotoTurnSelect;

	/**
	 * Set by the selection listeners only while the replay is stopped, and stays true until the
	 * caller acknowledges it.
	 */
	private boolean isGotoItemSelectedFlag = false;

	private GameReplay playTarget;

	protected GameResult result;

	public void setPlayableGame(GameReplay playableGame) {
		this.playTarget = playableGame;
	}
	
	public ContestControlPaneSectionInformation(GameResult result) {
		this.result = result;

		Font myFont = new Font("", Font.PLAIN,  15);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);

		setLayout(new GridBagLayout());

		currentStageLabel = new JLabel("Round", SwingConstants.CENTER);
		currentStageLabel.setFont(myFont);

		currentTurnLabel = new JLabel("Turn", SwingConstants.CENTER);
		currentTurnLabel.setFont(myFont);

		// Written to the global UIManager defaults, so disabled combo boxes created afterwards
		// show black text and stay readable while playback disables them.
		UIManager.put("ComboBox.disabledForeground", Color.BLACK);

		gotoStageSelect = new JComboBox<Integer>();
		gotoStageSelect.addItemListener(new StageSelectListener());
		gotoStageSelect.addMouseWheelListener(new ComboBoxMouseWheelListener(gotoStageSelect));

		
		gotoStageSelect.setFont(myFont);

		gotoTurnSelect = new JComboBox<Integer>();
		gotoTurnSelect.addItemListener(new TurnSelectListener());
		
		
		gotoTurnSelect.addMouseWheelListener(new ComboBoxMouseWheelListener(gotoTurnSelect));

		
		gotoTurnSelect.setFont(myFont);

		JLabel titleTurnLabel = new JLabel("-", SwingConstants.CENTER);
		titleTurnLabel.setFont(myFont);
		titleTurnLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);

		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 0;
		add(currentStageLabel, c);
		c.gridx++;
		add(gotoStageSelect, c);
		c.gridx++;
		add(currentTurnLabel, c);
		c.gridx++;
		add(gotoTurnSelect, c);

		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 3;
		add(new JSeparator(SwingConstants.HORIZONTAL), c);
		c.gridwidth = 1;

		setBorder(new TitledBorder(""));
	}

	public boolean isGotoItemSelected() {
		return isGotoItemSelectedFlag;
	}

	public void isGotoItemSelectedProcessed() {
		this.isGotoItemSelectedFlag = false;
	}

	public int getGotoTargetStage() {
		// Items are added as 0, 1, 2 and so on, so the selected index equals the selected value.
		return gotoStageSelect.getSelectedIndex();
	}

	public int getGotoTargetTurn() {
		return gotoTurnSelect.getSelectedIndex();
	}

	/** ラウンドをセレクタに表示 */
	public void resetStageRewindRange() {
		for(int i = 0; i < result.allBattle; i++) {
			gotoStageSelect.addItem(i);
		}
	}

	/** ターンをセレクタに表示 */
	public void resetTurnRewindRange() {
		int stageRound = gotoStageSelect.getSelectedIndex();
		int turnIndex = playTarget.getTurnNum(stageRound);

		// Removing and re-adding items fires TurnSelectListener. While stopped, this rebuild alone
		// raises the goto flag.
		gotoTurnSelect.removeAllItems();

		// The bound is inclusive: a round whose getTurnNum is 3 gets four items, 0 to 3.
		for(int i = 0; i <= turnIndex; i++) {
			gotoTurnSelect.addItem(i);
		}
	}

	/**
	 * GUIの更新命令.
	 * 再生中はセレクタを再生位置に合わせて無効化し、停止中は有効化する
	 */
	public void dispatchUpdate() {
		if(playTarget.isPlay()) {
			//次のRound
			if(gotoStageSelect.getSelectedIndex() != playTarget.getStage()) {
				// The round is reselected only when the replay's stage is within the list, but the
				// turn list is rebuilt either way before the turn is selected.
				if(0 <= playTarget.getStage() && playTarget.getStage() < gotoStageSelect.getItemCount()) {
					gotoStageSelect.setSelectedIndex(playTarget.getStage());
				}
				resetTurnRewindRange();
			}
			if(gotoTurnSelect.getSelectedIndex() != playTarget.getTurn()) {
				gotoTurnSelect.setSelectedIndex(playTarget.getTurn());
			}
			gotoStageSelect.setEnabled(false);
			gotoTurnSelect.setEnabled(false);
		}
		else {
			gotoStageSelect.setEnabled(true);
			gotoTurnSelect.setEnabled(true);
		}
	}

	public void requestNext() {
		int round;
		int turn;

		// Before the last round this jumps to turn 0 of the next round; in the last round it jumps
		// to that round's final turn. With allBattle 3, stage 1 gives round 2 turn 0, and stage 2
		// gives round 2 turn getTurnNum(2).
		if(playTarget.getStage() != result.allBattle-1 ) {
			round = playTarget.getStage()+1;
			turn = 0;
		}
		else {
			round = playTarget.getStage();
			turn = playTarget.getTurnNum(round);
		}

		round = Math.min(round, gotoStageSelect.getItemCount()-1);
		// Selecting the round first lets its listener rebuild the turn list before the turn index
		// is set.
		gotoStageSelect.setSelectedIndex(round);
		gotoTurnSelect.setSelectedIndex(turn);
	}

	public void requestPrev() {
		int round;
		int turn;

		// At turn 0 of any round but the first, this steps back to the previous round; otherwise
		// it returns to turn 0 of the current round. Stage 2 turn 0 gives round 1, and stage 2
		// turn 5 gives round 2.
		if( playTarget.getTurn() == 0 && playTarget.getStage() != 0) {
			round = playTarget.getStage() - 1;
		}
		else {
			round = playTarget.getStage();
		}
		turn = 0;

		round = Math.min(round, gotoStageSelect.getItemCount()-1);
		gotoStageSelect.setSelectedIndex(round);
		gotoTurnSelect.setSelectedIndex(turn);
	}

	private class ComboBoxMouseWheelListener implements MouseWheelListener{
		private JComboBox<Integer> source;

		public ComboBoxMouseWheelListener(JComboBox<Integer> source) {
			this.source = source;
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			// The wheel acts only on the focused box and moves the index by the rotation, ignoring
			// steps past either end: index 2 with rotation -1 selects 1.
			if(source.hasFocus()) {
				int dir = source.getSelectedIndex() + e.getWheelRotation();
				if( 0 <= dir && dir < source.getItemCount()) {
					source.setSelectedIndex(dir);
				}
			}
		}
	}

	private class StageSelectListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if(!playTarget.isPlay()) {
				isGotoItemSelectedFlag = true;
			}

			resetTurnRewindRange();
		}
	}

	public class TurnSelectListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if(!playTarget.isPlay()) {
				isGotoItemSelectedFlag = true;
			}
		}
	}

}
