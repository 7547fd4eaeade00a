/*
 * Shows the names of the two competing AIs stacked vertically: the first player on top, a small VS
 * label in the middle and the second player below. The constructor builds the labels with
 * placeholder text. The real names appear only once dispatchUpdate or updateAiName runs, which
 * reads them from the GameResult given at construction.
 */
package frame.control.section;

import contest.game.GameReplay;
import contest.game.GameResult;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 対戦AI名や、AIステータスの表示をする
 */
public class ContestControlPaneSectionAiStat extends JPanel {
	private static final long serialVersionUID = 1L;

	private GameResult result;

	private GameReplay playTarget;

	private JLabel playerAiNameLabel;
	private JLabel enemyAiNameLabel;

	public ContestControlPaneSectionAiStat(GameResult result) {
		this.result = result;

		Font myMiddleFont = new Font("", Font.PLAIN, 20);
		Font myMiniFont = new Font("", Font.PLAIN, 10);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;

		setLayout(new GridBagLayout());

		playerAiNameLabel = new JLabel("Player AI NAME");
		playerAiNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		playerAiNameLabel.setFont(myMiddleFont);
		playerAiNameLabel.setPreferredSize(new Dimension(200, 30));

		enemyAiNameLabel = new JLabel("Enemy AI NAME");
		enemyAiNameLabel.setFont(myMiddleFont);
		enemyAiNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		enemyAiNameLabel.setPreferredSize(new Dimension(200, 30));

		setLayout(new GridBagLayout());

		JLabel aiVsLabel = new JLabel("VS");
		aiVsLabel.setFont(myMiniFont);
		aiVsLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// Negative insets pull neighbouring rows into each other so the three lines sit tight. The
		// top row shrinks only its bottom edge, the middle row both edges, and the bottom row only
		// its top edge.
		c.insets = new Insets(1, 1, -5, 1);
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 0;

		add(playerAiNameLabel, c);

		c.gridy++;

		c.insets = new Insets(-5, 1, -5, 1);
		add(aiVsLabel, c);

		c.insets = new Insets(-5, 1, 1, 1);
		c.gridy++;
		add(enemyAiNameLabel, c);
	}

	/**
	 * GUIの更新命令.
	 */
	public void dispatchUpdate() {
		updateAiName();
	}

	/**
	 * AIの名前を更新する
	 */
	public void updateAiName() {
		// AI0 fills the upper, left-aligned label and AI1 the lower, right-aligned one, so result
		// must hold both AIs by the time this runs.
		String p1Name = result.getAI0().getName();
		String p2Name = result.getAI1().getName();

		playerAiNameLabel.setText(p1Name);
		enemyAiNameLabel.setText(p2Name);
	}

	public void setPlayableGame(GameReplay playableGame) {
		this.playTarget = playableGame;
	}
}
