/*
 * Main window that puts the replay drawing on the left and the control pane in the centre, both
 * tied to the same GameReplay. The caller builds it off the event thread and then drives
 * updateFrame() and controlPaneStep() in a loop; both do nothing once endFlag is set. close(),
 * reached through ESC or the window's close button, sets endFlag and asks the replay to end.
 * destroy() later disposes the window on the event thread. Most other methods pass straight
 * through to the control pane.
 */
package frame;

import contest.game.GameInfo;
import contest.game.GameReplay;
import contest.game.GameResult;
import contest.game.visual.VisualConst;
import contest.util.parameter.ConstParameter;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class ContestFrame extends JFrame {

	// 通常は無視
	private static final long serialVersionUID = 1L;

	// ファイナル用か
	private static final boolean isFinal = false;

	// 内部変数
	private ContestFrame Frame;
	private ContestPlayPane playPane;
	private ContestControlPane controlPane;
	private VersusInformationFinal informationPane;
	private ContestSpacerPaneFinal spacer;

	// 再生対象
	protected GameReplay playTarget;

	// 終了フラグ
	private volatile boolean endFlag;

	// 参照代入
	public ContestFrame(GameReplay playTarget, GameResult result, GameInfo info) {

		this.playTarget = playTarget;

		// フラグ
		this.endFlag = false;

		// 自身への参照
		Frame = this;

		// 左ペイン
		playPane = new ContestPlayPane(VisualConst.GAME_WINDOW_WIDTH, VisualConst.GAME_WINDOW_HEIGHT, playTarget);

		// 右ペイン
		controlPane = new ContestControlPane(ConstParameter.defControlWidth, 800, playTarget, result);

		// playPaneとcontrolPaneにそれぞれキーリスナーを登録
		playPane.addKeyListener(new ContestFrameKeyListener());
		// The same ESC handling goes on both panes and, below, on the frame itself.
		controlPane.addKeyListener(new ContestFrameKeyListener());

		try {
			// The constructor waits here until the window is built and shown. It must therefore
			// not run on the event thread, where invokeAndWait throws.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					Frame.addWindowListener(new ContestFrameWindowListener());
					Frame.addKeyListener(new ContestFrameKeyListener());
					// The key listeners only hear keys while their own component has focus, and a
					// button or field of the control pane usually has it, so ESC is bound for the
					// whole window as well.
					Frame.getRootPane().registerKeyboardAction(e -> close(),
							KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
					setTitleStatus(null);
					Frame.setResizable(false);

					Frame.getContentPane().add(playPane, BorderLayout.WEST);
					Frame.getContentPane().add(controlPane, BorderLayout.CENTER);

					BufferedImage icon = null;
					// The icon is looked up on the classpath first, then as a file at the same
					// relative path from the working directory. A read failure is only printed,
					// and the window is still shown.
					String filename = "resource/img/codevsicon.png";
					URL url = getClass().getClassLoader().getResource(filename);
					try {
						if (url == null) {
							icon = ImageIO.read(new File(filename));
						} else {
							icon = ImageIO.read(url);
						}
						Frame.setIconImage(icon);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// pack() sizes the window from the preferred sizes: the play pane's game size
					// next to the control pane's width by 800.
					Frame.pack();
					Frame.setVisible(true);
					//スライダーなどのJPanel系が表示後に設定する必要のある処理が存在する。このメソッドの実行後にそれらの処理を実行することができる
					controlPane.afterVisible();
					//各イベント処理を実行後に一度手動で再描画を行う
					controlPane.paintAll(controlPane.getGraphics());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		Frame.repaint();
	}

	/**
	 *ウインドウのクローズを行う
	 */
	public void destroy() {
		// The flag is set before the queued disposal so that updateFrame and controlPaneStep stop
		// using the panes before they are set to null on the event thread.
		this.endFlag = true;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Frame.setVisible(false);
				Frame.dispose();
				controlPane = null;
				playPane = null;
				Frame = null;
			}
		});
	}

	/**
	 *再描画する
	 */
	public void updateFrame() {

		if (endFlag == true) {
			return;
		}

		// 描画
		playPane.activeDraw();

		// 情報ペイン更新
		if (informationPane != null) {
			informationPane.dispatchUpdate();
		}

		// タイトル更新
		setTitleStatus("GameSeed:" + playTarget.getGameSeedAddStage());
	}

	/**
	 *コントロールペインのステップ処理
	 */
	public void controlPaneStep() {
		if (endFlag == true) {
			return;
		}

		//コントロールペインの更新処理
		controlPane.step();
	}

	/**
	 *コントロールペインに最終結果文字列の表示を要求する
	 * @param i 最終結果ペインに渡す値
	 */
	public void updateText(int i) {
		controlPane.updateText(i);
	}

	/**
	 *終了リクエスト状態を返す
	 * @return リクエストがある場合はtrue,無い場合false
	 */
	public boolean isEnd() {
		return endFlag;
	}

	/**
	 *フレームを閉じる
	 */
	public void close() {
		//終了処理
		endFlag = true;
		if (playTarget != null) {
			playTarget.requestEnd();
		}
		// close() only hides the window. Disposal is left to destroy() or to a later close through
		// the window system.
		Frame.setVisible(false);
		Frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 *アニメーションがスキップ要求されているかどうかを取得
	 * @return アニメーションスキップが要求されている場合、または終了要求がある場合はtrueを返す
	 */
	public boolean isAnimationSkipRequested() {
		// Once an end is requested, every animation is reported as skipped.
		if (endFlag == true) {
			return true;
		} // アニメーションを強制で飛ばす処理
		return controlPane.isAnimationSkipRequested();
	}

	/**
	 *タイトル状態を変更する。変更しない場合はtitleStatusにnullを指定する
	 * @param titleStatus 設定する文字列
	 */
	public void setTitleStatus(String titleStatus) {
		// A null status gives the bare base title. A status such as "x" gives the base title
		// followed by "(x)".
		String title = "";
		if (titleStatus == null) {
			titleStatus = "";
		} else {
			title = "(" + titleStatus + ")";
		}
		Frame.setTitle("CodeVS Result Player" + title);
	}

	/**
	 *開始かどうかを取得
	 * @param i 最終結果ペインに渡す値
	 * @return 開始の場合true
	 */
	public boolean isStart(int i) {
		return controlPane.isStart(i);
	}

	/**
	 *終了かどうかを取得
	 * @param i 最終結果ペインに渡す値
	 * @return 終了の場合true
	 */
	public boolean isEnd(int i) {
		return controlPane.isEnd(i);
	}

	/**
	 *再生速度を変更する
	 * @param i 変更したい速度
	 */
	public void methodSpeedChange(int i) {
		controlPane.methodChangeSpeed(i);
	}

	/**
	 *posの色分け画像番号を取得
	  @return posの色分け画像番号
	 */
	public int getColorIndex0() {
		return controlPane.getColorIndex0();
	}

	/**
	 *taskの色分け画像番号を取得
	  @return taskの色分け画像番号
	 */
	public int getColorIndex1() {
		return controlPane.getColorIndex1();
	}

	// ####################　内部クラス定義　################################################## */

	/**
	 *キーリスナー
	 */
	protected class ContestFrameKeyListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
			//ESCキーが押されたらプログラムを終了させる
			int keyEvent = e.getKeyCode();
			if (keyEvent == KeyEvent.VK_ESCAPE) {
				close();
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

	}

	/**
	 *ウインドウリスナー
	 */
	protected class ContestFrameWindowListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			close();
		}
	}

}
