/*
 * Draws a scoreboard panel for a multi-round match between two AIs, reading every value from the
 * GameReplay it was built with. The constructor adds absolutely positioned labels for the round,
 * draws, turn and names. dispatchUpdate refreshes their text and re-anchors them, then asks for a
 * repaint. paintComponent redraws the background, name plates, win marks, pulsing win counts and
 * per-round score tiles into an offscreen image, and then copies that image to the screen.
 */
package frame;

import contest.game.GameReplay;
import contest.util.file.TextTrim;
import contest.util.resource.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class VersusInformationFinal extends JPanel {

	private static final long serialVersionUID = -4115891141783141805L;
	/**
	 * Every count, flag and animation frame comes from this object, and it is read again on each
	 * update and paint.
	 */
	private GameReplay playTarget;
	/**
	 * current round
	 */
	private JLabel currentRoundLabel1;
	/**
	 * total rounds
	 */
	private JLabel currentRoundLabel2;
	/**
	 * 1P name
	 */
	private JLabel currentRedAiLabel;
	/**
	 * 2P name
	 */
	private JLabel currentBlueAiLabel;
	/**
	 * draw count
	 */
	private JLabel currentDrawLabel;
	/**
	 * turn
	 */
	private JLabel currentTurnCountLabel;

	private Image background;
	private JLabel iconLabel0;
	private JLabel iconLabel1;

	/**
	 * Limit passed to TextTrim.suppress, together with the ".." marker, when the name labels are
	 * built.
	 */
	private static int AI_NAME_MAX_LENGTH = 16;
	/**
	 * Horizontal spacing between the five round columns of the score sheet.
	 */
	private static int SCORE_SHEET_WIDTH = 100;
	/**
	 * Vertical offset from player 0's score row at y=558 to player 1's row at y=620.
	 */
	private static int SCORE_SHEET_HEIGHT = 62;

	/**
	 * Top-left origin of player 0's name plate; player 1's plate sits 132 pixels lower.
	 */
	private static int X_1P2PBG = 4;
	private static int Y_1P2PBG = 126;
	private static int X_1P2P = 0;
	
	Font roundNumberFont1 = new Font("Trajan Pro 3", Font.PLAIN, 48);
	Font roundNumberFont2 = new Font("Trajan Pro 3", Font.BOLD, 57);
	Font turnNumberFont = new Font("IrisUPC", Font.BOLD, 48);
	Font numberFont2 = new Font("IrisUPC", Font.BOLD, 86);
	Font numberFont3 = new Font("IrisUPC", Font.BOLD, 72);
	Font aiLabelFont = new Font("メイリオ", Font.PLAIN, 28);
	Font humanLabelFont = new Font("メイリオ", Font.PLAIN, 42);
	Color numberColor = new Color(0.2901961f, 0.3254902f, 0.54509807f);
	/**
	 * Colour for a win count while that player needs only one more win.
	 */
	Color reachColor = new Color(1.00f, 0.5882353f, 0.15686275f);

	@Override
	public void paintComponent(Graphics g) {
		// gの前にimage.createGraphics()を行う。
		Graphics2D image_g = image.createGraphics();
		// The finished image is always copied at 522x1080, whatever size the panel or buffer has.
		int imageWidth = 522;
		int imageHeight = 1080;

		int redRow = 0;
		int blueRow = 2;
		int drawCount = this.playTarget.getDrawCount();
		// Battles not yet decided; for example, with 5 battles, 2 wins for player 0, 0 for player
		// 1 and no draws, remain is 3.
		int remain = this.playTarget.gi.getAllBattle()
				- (drawCount + playTarget.getWin1() + playTarget.getWin0());
		// A player is decided once their wins exceed everything the other could still reach; with
		// the numbers above, 2 > 3 + 0 is false.
		boolean isWin0Mate = playTarget.getWin0() > remain + playTarget.getWin1();
		boolean isWin1Mate = playTarget.getWin1() > remain + playTarget.getWin0();
		// True when one more win would decide the match: one fewer remains and this side gains
		// one, so 3 > 2 + 0 holds in the example; a decided player also satisfies this.
		boolean reach0 = playTarget.getWin0() + 1 > remain - 1 + playTarget.getWin1();
		boolean reach1 = playTarget.getWin1() + 1 > remain - 1 + playTarget.getWin0();

		image_g.drawImage(background, 0, 0, getWidth(), getHeight(), this);

		// The name-plate and badge sheets stack 130-pixel rows; player 0 uses row 0 (y 0) and
		// player 1 uses row 2 (y 260).
		int redSrcY = 130 * redRow;
		int blueSrcY = 130 * blueRow;

		image_g.setColor(Color.BLACK);
		image_g.setFont(humanLabelFont);
		image_g.drawImage(Resource.namePlate, X_1P2PBG, Y_1P2PBG, X_1P2PBG + 514, Y_1P2PBG + 130, 0, redSrcY, 514,
				redSrcY + 130, null);
		image_g.drawString(this.playTarget.gi.getAI0().getName(), 81, 215);
		if (isWin0Mate) {
			// The top 200 rows of winLose go over the deciding player's plate and the bottom 200
			// rows over the other plate.
			image_g.drawImage(Resource.winLose, X_1P2PBG, Y_1P2PBG - 47, X_1P2PBG + 514, Y_1P2PBG - 47 + 200, 0, 0, 514,
					200, null);
		} else if (isWin1Mate) {
			image_g.drawImage(Resource.winLose, X_1P2PBG, Y_1P2PBG - 47, X_1P2PBG + 514, Y_1P2PBG - 47 + 200, 0, 200,
					514, 400, null);
		}
		if (reach0) {
			image_g.drawImage(Resource.reach, X_1P2PBG - 5, Y_1P2PBG - 24, X_1P2PBG + 63, Y_1P2PBG - 24 + 170, 0, 0, 63,
					170, null);
		}

		image_g.drawImage(Resource.namePlate, X_1P2PBG, Y_1P2PBG + 132, X_1P2PBG + 514, Y_1P2PBG + 132 + 130, 0,
				blueSrcY, 514, blueSrcY + 130, null);
		image_g.drawString(this.playTarget.gi.getAI1().getName(), 81, 347);
		if (isWin1Mate) {
			image_g.drawImage(Resource.winLose, X_1P2PBG, Y_1P2PBG - 47 + 132, X_1P2PBG + 514,
					Y_1P2PBG - 47 + 132 + 200, 0, 0, 514, 200, null);
		} else if (isWin0Mate) {
			image_g.drawImage(Resource.winLose, X_1P2PBG, Y_1P2PBG - 47 + 132, X_1P2PBG + 514,
					Y_1P2PBG - 47 + 132 + 200, 0, 200, 514, 400, null);
		}
		if (reach1) {
			image_g.drawImage(Resource.reach, X_1P2PBG - 5, Y_1P2PBG - 24 + 132, X_1P2PBG + 63,
					Y_1P2PBG - 24 + 170 + 132, 0, 0, 63, 170, null);
		}

		// win counts, pulsing while reaching
		{
			int frameStep = 30;
			int cycle = 600;

			// The pulse grows from 0 to 570 over frames 0 to 19 and restarts at frame 20. During
			// frames 21 to 39 of each 40-frame period it is held at 0, because frame*30 % 1200
			// then exceeds 600.
			int pulse = playTarget.getAnimFrame() * frameStep % cycle;
			if( this.playTarget.getAnimFrame()*frameStep % (cycle*2) > cycle)
			{
				pulse = 0;
			}
			int baseSize = 86;
			// At frame 10, pulse is 300, so size = 86 + 2500*300/600/30 = 86 + 41 = 127 with
			// integer division, and alpha is 0.4; the ghost number grows while fading.
			int size = baseSize + ((20 + frameStep) * (20 + frameStep) * pulse) / cycle / 30;
			float alpha = 0.8f - 0.8f * pulse / cycle;
			int numberX = 383;
			int win0Y = 218;
			int win1Y = 350;

			if (reach0) {
				image_g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, alpha));
				image_g.setColor(reachColor);
				image_g.setFont(new Font("IrisUPC", Font.BOLD, size));
				// Shifts the enlarged copy left and down by a quarter of its growth, 10 pixels at
				// size 127, so it spreads around the solid number.
				image_g.drawString(String.valueOf(playTarget.getWin0()), numberX - (size - baseSize) / 4,
						win0Y + (size - baseSize) / 4);
			} else {
				image_g.setColor(numberColor);
			}
			image_g.setFont(numberFont2);
			// Opacity is reset before the solid number is drawn; otherwise it would inherit the
			// faded alpha. The colour is left as set, so a reaching count stays in reachColor.
			image_g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1.f));
			image_g.drawString(String.valueOf(playTarget.getWin0()), numberX, win0Y);

			if (reach1) {
				image_g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, alpha));
				image_g.setColor(reachColor);
				image_g.setFont(new Font("IrisUPC", Font.BOLD, size));
				image_g.drawString(String.valueOf(playTarget.getWin1()), numberX - (size - baseSize) / 4,
						win1Y + (size - baseSize) / 4);
			} else {
				image_g.setColor(numberColor);
			}
			image_g.setFont(numberFont2);
			image_g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1.f));
			image_g.drawString(String.valueOf(playTarget.getWin1()), numberX, win1Y);
		}

		// The player-number badge sheet keeps player 0 in columns 0-130 and player 1 in columns
		// 130-260.
		image_g.drawImage(Resource.playerNo, X_1P2P, Y_1P2PBG, X_1P2P + 130, Y_1P2PBG + 130, 0, redSrcY, 130,
				redSrcY + 130, null);
		image_g.drawImage(Resource.playerNo, X_1P2P, Y_1P2PBG + 132, X_1P2P + 130, Y_1P2PBG + 132 + 130, 130, blueSrcY,
				260, blueSrcY + 130, null);

		int win0SrcY = 0;
		int win1SrcY = 65;
		// Column i of the sheet is round i+1; a win puts a 65x65 tile in the winner's row.
		for (int i = 0; i < 5; i++) // round 1 ～ 5
		{
			int x = 26 + i * SCORE_SHEET_WIDTH;
			int y;

			if (playTarget.getLocalWin0(i)) {
				y = 558 + 0 * SCORE_SHEET_HEIGHT;
				image_g.drawImage(Resource.score, x, y, x + 65, y + 65, 0, win0SrcY, 65, win0SrcY + 65, null);
			}
			if (playTarget.getLocalWin1(i)) {
				y = 558 + 1 * SCORE_SHEET_HEIGHT;
				image_g.drawImage(Resource.score, x, y, x + 65, y + 65, 0, win1SrcY, 65, win1SrcY + 65, null);
			}
			if (playTarget.getLocalDraw(i)) {
				y = 558 + 0 * SCORE_SHEET_HEIGHT;
				// A draw uses one tile that is 130 pixels tall and spans both players' rows, taken
				// from source rows 780-910.
				image_g.drawImage(Resource.score, x, y, x + 65, y + 130, 0, 780, 65, 910, null);
			}
		}

		// The graphics context is released before the image is copied out; the Swing children are
		// painted after this method, on top of the image.
		image_g.dispose();
		g.drawImage(image, 0, 0, imageWidth, imageHeight, null);

	}

	/**
	 * Offscreen buffer sized once in the constructor; later resizing of the panel does not resize
	 * it.
	 */
	BufferedImage image;

	public VersusInformationFinal(int width, int height, GameReplay playTarget) {
		this.playTarget = playTarget;
		setPreferredSize(new Dimension(width, height));
		// TYPE_3BYTE_BGR has no alpha channel, so the background fills the buffer each paint.
		image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		background = Resource.information;
		setOpaque(false);
		// With no layout manager, each child appears only where placing() puts it.
		setLayout(null);

		// The mapped display name is shortened to AI_NAME_MAX_LENGTH before it is shown.
		currentRedAiLabel = new JLabel(
				TextTrim.suppress(toAiName(playTarget.gi.getAI0().getName()), AI_NAME_MAX_LENGTH, ".."),
				SwingConstants.CENTER);
		currentRedAiLabel.setFont(aiLabelFont);
		currentRedAiLabel.setForeground(Color.WHITE);
		add(currentRedAiLabel);

		currentBlueAiLabel = new JLabel(
				TextTrim.suppress(toAiName(playTarget.gi.getAI1().getName()), AI_NAME_MAX_LENGTH, ".."),
				SwingConstants.CENTER);
		currentBlueAiLabel.setFont(aiLabelFont);
		currentBlueAiLabel.setForeground(Color.WHITE);
		add(currentBlueAiLabel);

		// Placeholder texts stay until the first dispatchUpdate call.
		currentRoundLabel1 = new JLabel("--", SwingConstants.CENTER);
		currentRoundLabel1.setFont(roundNumberFont2);
		add(currentRoundLabel1);

		currentRoundLabel2 = new JLabel("--", SwingConstants.CENTER);
		currentRoundLabel2.setFont(roundNumberFont2);
		currentRoundLabel2.setForeground(Color.WHITE);
		add(currentRoundLabel2);

		currentDrawLabel = new JLabel("0", SwingConstants.CENTER);
		currentDrawLabel.setFont(numberFont3);
		currentDrawLabel.setForeground(Color.WHITE);
		add(currentDrawLabel);

		currentTurnCountLabel = new JLabel("000", SwingConstants.CENTER);
		currentTurnCountLabel.setFont(turnNumberFont);
		currentTurnCountLabel.setForeground(Color.WHITE);
		add(currentTurnCountLabel);

		iconLabel0 = new JLabel(new ImageIcon(Resource.finals_mate));
		iconLabel1 = new JLabel(new ImageIcon(Resource.finals_mate));
		add(iconLabel0);
		add(iconLabel1);

		placing();
	}

	/**
	 * Returns a fixed colour for indices 0, 2, 15, 17, 19, 21, 23 and 25, and black for any other
	 * index.
	 */
	private Color findColor(int index) {
		if (index == 0)
			return new Color(0.8666667f, 0.2f, 0.14509805f);
		if (index == 2)
			return new Color(0.16862746f, 0.30588236f, 0.7764706f);
		if (index == 15)
			return new Color(0.18039216f, 0.654902f, 0.2509804f);
		if (index == 17)
			return new Color(0.9529412f, 0.6f, 0.039215688f);
		if (index == 19)
			return new Color(0.14117648f, 0.8f, 0.69803923f);
		if (index == 21)
			return new Color(0.5686275f, 0.2f, 0.62352943f);
		if (index == 23)
			return new Color(0.60784316f, 0.6431373f, 0.7372549f);
		if (index == 25)
			return new Color(0.24313726f, 0.17254902f, 0.18039216f);
		return Color.BLACK;
	}

	/**
	 * Maps fixed player identifiers to display names; any other name is returned unchanged. A null
	 * name throws from equals.
	 */
	private String toAiName(String name) {
		name = (name.equals("player01")) ? "player01" : name;
		name = (name.equals("player02")) ? "player02AI" : name;
		name = (name.equals("player03")) ? "main.c" : name;
		name = (name.equals("player04")) ? "SampleAI.cpp" : name;
		name = (name.equals("player05")) ? "MazAI-Z" : name;
		name = (name.equals("player06")) ? "Player06" : name;
		name = (name.equals("player07")) ? "AlphaPu" : name;
		name = (name.equals("player08")) ? "tomatobokujo" : name;
		name = (name.equals("player09")) ? "Oinarisan" : name;
		name = (name.equals("player10")) ? "player10" : name;
		name = (name.equals("player11")) ? "bebe.java" : name;
		name = (name.equals("player12")) ? "player12" : name;
		name = (name.equals("player13")) ? "player13" : name;
		name = (name.equals("player14")) ? "player14" : name;
		name = (name.equals("player15")) ? "MyAI.cpp" : name;
		name = (name.equals("player16")) ? "player16" : name;
		return name;
	}

	// base: 1 = anchor top-right, 2 = top-left, 3 = bottom-left, 4 = bottom-right
	void coordinate(JLabel label, int x, int y, int base) {
		// Each label is sized to its preferred size before anchoring. For example, base 4 at
		// (500,168) with a 200x40 label puts it at (300,128); any base other than 1-4 changes only
		// the size.
		label.setSize(label.getPreferredSize());
		if (base == 1)
			label.setLocation(x - label.getWidth(), y);
		if (base == 2)
			label.setLocation(x, y);
		if (base == 3)
			label.setLocation(x, y - label.getHeight());
		if (base == 4)
			label.setLocation(x - label.getWidth(), y - label.getHeight());
	}

	public void dispatchUpdate() {
		int allBattle = playTarget.gi.getAllBattle();
		// Shows stage+1 capped at the battle count, so stage 7 of 5 still shows 5. The label turns
		// orange when it equals the last round.
		currentRoundLabel1.setText(String.format("%d", Math.min(playTarget.getStage() + 1, allBattle)));
		if (currentRoundLabel1.getText().equals(Integer.toString(allBattle))) {
			currentRoundLabel1.setForeground(Color.ORANGE);
		} else {
			currentRoundLabel1.setForeground(Color.WHITE);
		}
		currentRoundLabel2.setText(String.format("%d", allBattle));

		int drawCount = this.playTarget.getDrawCount();
		this.currentDrawLabel.setText("" + drawCount);

		// Zero-pads to three digits, so turn 7 shows "007"; turns of 1000 or more print in full.
		this.currentTurnCountLabel.setText(String.format("%03d", playTarget.getTurn()));

		iconLabel0.setVisible(this.playTarget.isWinTime0());
		iconLabel1.setVisible(this.playTarget.isWinTime1());

		// New text changes the preferred sizes, so the right- and bottom-anchored labels must be
		// placed again to keep their anchor edge fixed.
		placing();
		repaint();
	}

	/**
	 * Fixed anchor points matched to the 522-pixel-wide board art; the fourth argument chooses
	 * which corner of the label sits on the point.
	 */
	private void placing() {
		coordinate(this.currentRoundLabel1, 393, 70, 4);
		coordinate(this.currentRoundLabel2, 422, 111, 3);

		coordinate(this.currentDrawLabel, 450, 444, 4);

		coordinate(this.currentTurnCountLabel, 171, 86, 2);

		coordinate(this.currentRedAiLabel, 500, 168, 4);
		coordinate(this.currentBlueAiLabel, 500, 300, 4);

		coordinate(this.iconLabel0, 401, 267, 3);
		coordinate(this.iconLabel1, 401, 399, 3);
	}
}
