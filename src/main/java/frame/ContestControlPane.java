/*
 * Builds the right-hand control column from eight section panels stacked in one grid column, all
 * working on the same GameReplay. step() is meant to be called again and again from a thread other
 * than the Swing event thread: it reads button and selection flags from the start, information and
 * speed sections, turns them into play, stop, rewind, next, previous and speed requests on the
 * replay, and then refreshes four sections on the event thread. afterVisible() belongs after the
 * window is shown. The remaining methods forward queries to the final-result, speed and visualize
 * sections.
 */
package frame;

import contest.game.GameReplay;
import contest.game.GameResult;
import contest.util.parameter.ConstParameter;

import frame.control.section.ContestControlPaneSectionAiStat;
import frame.control.section.ContestControlPaneSectionFinal;
import frame.control.section.ContestControlPaneSectionInformation;
import frame.control.section.ContestControlPaneSectionInput;
import frame.control.section.ContestControlPaneSectionOption;
import frame.control.section.ContestControlPaneSectionPlaySpeed;
import frame.control.section.ContestControlPaneSectionStart;
import frame.control.section.ContestControlPaneSectionVisualize;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *操作用ペイン
 */
public class ContestControlPane extends JPanel {

	private static final long serialVersionUID = -618532235551361562L;

	/**再生対象*/
	protected GameReplay playTarget;

	/**再生ボタンが押されたフラグ*/
	protected boolean playButtonIsPushed;
	/**Rewindが選択されたフラグ*/
	protected boolean resetButtonIsPushed;

	private ContestControlPaneSectionAiStat aiStatPane;
	private ContestControlPaneSectionStart startPane;
	private ContestControlPaneSectionInformation informationPane;
	private ContestControlPaneSectionPlaySpeed playPane;
	private ContestControlPaneSectionInput inputPane;
	private ContestControlPaneSectionOption optionPane;
	private ContestControlPaneSectionFinal finalPane;
	private ContestControlPaneSectionVisualize visualPane;

	/**
	 *コンストラクタ
	 * @param width コントロールペインの幅
	 * @param height コントロールペインの高さ
	 * @param playTarget 再生対象
	 * @param result ゲーム結果
	 */
	public ContestControlPane(int width, int height, GameReplay playTarget, GameResult result) {

		//サイズ
		this.setPreferredSize(new Dimension(width, height));

		//再生対象
		this.playTarget = playTarget;

		//フラグ
		playButtonIsPushed = false;
		resetButtonIsPushed = false;

		//ペイン生成
		GridBagConstraints con = new GridBagConstraints();
		// With fill BOTH and no weights set, each section is stretched to the width of the widest
		// section in the column.
		con.fill = GridBagConstraints.BOTH;
		con.anchor = GridBagConstraints.CENTER;
		con.insets = new Insets(5, 5, 5, 5);
		aiStatPane = new ContestControlPaneSectionAiStat(result);
		startPane = new ContestControlPaneSectionStart();
		informationPane = new ContestControlPaneSectionInformation(result);
		playPane = new ContestControlPaneSectionPlaySpeed();
		inputPane = new ContestControlPaneSectionInput();
		optionPane = new ContestControlPaneSectionOption();
		finalPane = new ContestControlPaneSectionFinal(result);
		visualPane = new ContestControlPaneSectionVisualize(result);

		//初期設定
		startPane.setPlayableGame(playTarget);
		aiStatPane.setPlayableGame(playTarget);
		informationPane.setPlayableGame(playTarget);
		informationPane.resetStageRewindRange();
		informationPane.resetTurnRewindRange();
		inputPane.setPlayableGame(playTarget);

		//ペイン配置
		this.setLayout(new GridBagLayout());
		// Only gridy changes from here on. The sections therefore stack top to bottom in the order
		// they are added, from row 0 (AI stats) to row 7 (visualize).
		con.gridx = 0;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.gridy = 0;
		this.add(aiStatPane, con);
		// GridBagLayout copies the constraints on each add, so reusing and changing one object is
		// fine. Row 1 holds the fast-play ranges.
		con.gridy++;
		this.add(finalPane, con);
		con.gridy++;
		this.add(playPane, con);
		con.gridy++;
		this.add(informationPane, con);
		con.gridy++;
		this.add(startPane, con);
		con.gridy++;
		this.add(optionPane, con);
		con.gridy++;
		this.add(inputPane, con);
		con.gridy++;
		this.add(visualPane, con);
	}

	/**
	 *再生速度ペインと開始ペインを”表示されました状態”にする
	 */
	public void afterVisible() {
		// ContestFrame calls this inside its event-thread block, right after setVisible(true).
		playPane.afterVisible();
		startPane.afterVisible();
	}

	/**
	 *すべてのペインを更新する
	 */
	public void step() {
		// 再生ボタンが押されている場合
		if (startPane.isPlayButtonPushed()) {
			// The press is reported back to the start section first. requestPlay(true) is sent
			// only when the replay is not already playing, so a repeated press does not restart
			// it.
			startPane.isStartButtonProcessed();
			if (playTarget.isPlay() == false) {
				playTarget.requestPlay(true);
			}
		}

		// gotoアイテムが選択されている場合
		if (playTarget.isPlay() == false && informationPane.isGotoItemSelected()) {
			// A goto selection is handled only while the replay is stopped. During playback it is
			// not reported back, so it waits until a later step finds playback stopped.
			informationPane.isGotoItemSelectedProcessed();
			playTarget.requestRewindGame(informationPane.getGotoTargetStage(), informationPane.getGotoTargetTurn());
		}
		// 停止ボタンが押されている場合
		if (startPane.isStopButtonPushed()) {
			startPane.isStopButtonProcessed();
			if (playTarget.isPlay() == true) {
				playTarget.requestPlay(false);
			}
		}
		// 次へボタンボタンが押されている場合
		if (startPane.isNextButtonPushed()) {
			// Next and previous stop playback without checking isPlay first, unlike the stop
			// button. Stepping therefore always leaves the replay paused.
			playTarget.requestPlay(false); //次ボタンが押された時再生中の場合停止にする
			startPane.isNextButtonProcessed();
			informationPane.requestNext();
		}
		//戻るボタンが押されている場合
		if (startPane.isPrevButtonPushed()) {
			playTarget.requestPlay(false);
			startPane.isPrevButtonProcessed();
			informationPane.requestPrev();
		}

		//再生速度変更を要求
		if (playPane.isSpeedChangeButtonPushed()) {
			// Unlike the start-section buttons, the speed request is not reported back to the
			// speed section here.
			playTarget.requestChangeSpeed(playPane.getRequestedSpeed());
		}

		//各ペインの値を更新
		try {
			// invokeAndWait blocks until all four sections have updated. Called from the event
			// thread itself, it throws an Error, which the catch below does not handle.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					startPane.dispatchUpdate();
					informationPane.dispatchUpdate();
					aiStatPane.dispatchUpdate();
					inputPane.dispatchUpdate();
				}
			});
		} catch (Exception e) {
			// An interruption, or an exception thrown inside run() and wrapped by invokeAndWait,
			// is only printed, and step() returns normally.
			e.printStackTrace();
		}
	}

	/**
	 *各ペインのテキストを再描画する
	  @param i 最終結果ペインに渡す値
	 */
	public void updateText(int i) {
		inputPane.updateText();
		finalPane.updateText(i);
	}

	/**
	 *アニメーション飛ばしが要求されているかを取得
	  @return アニメーション飛ばしが要求されている場合true
	 */
	public boolean isAnimationSkipRequested() {
		return playPane.isAnimationSkipRequested();
	}

	/**
	 *開始かどうかを取得
	  @param i 最終結果ペインに渡す値
	  @return 開始の場合true,それ以外の場合false
	 */
	public boolean isStart(int i) {
		return finalPane.isStart(i);
	}

	/**
	 *終了かどうかを取得
	  @param i 最終結果ペインに渡す値
	  @return 終了の場合true,それ以外の場合false
	 */
	public boolean isEnd(int i) {
		return finalPane.isEnd(i);
	}

	/**
	 *スピードを変更する
	 * @param speed 変更したい速度
	 */
	public void methodChangeSpeed(int speed) {
		// Three separate checks: a speed equal to none of the three constants changes nothing.
		if (speed == ConstParameter.speedLow) {
			playPane.methodLowSpeed();
		}
		if (speed == ConstParameter.speedMiddle) {
			playPane.methodMiddleSpeed();
		}
		if (speed == ConstParameter.speedHigh) {
			playPane.methodHighSpeed();
		}
	}

	/**
	 *posの色分け画像番号を取得
	  @return posの色分け画像番号
	 */
	public int getColorIndex0() {
		return visualPane.getColorIndex0();
	}

	/**
	 *taskの色分け画像番号を取得
	  @return taskの色分け画像番号
	 */
	public int getColorIndex1() {
		return visualPane.getColorIndex1();
	}

}
