/*
 * Draws the replay's current BufferedImage, stretched to the pane's fixed size. Swing repaints go
 * through paintComponent; the update loop draws directly through activeDraw, which fetches its own
 * Graphics and disposes it afterwards.
 */
package frame;

import contest.game.GameReplay;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 *プレイペイン
 */
public class ContestPlayPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private GameReplay playTarget;

	private int paneWidth;
	private int paneHeight;

	/**
	 *コンストラクタ
	 * @param paneWidth プレイペイン幅
	 * @param paneHeight プレイペイン高さ
	 * @param playTarget 再生対象
	 */
	public ContestPlayPane(int paneWidth, int paneHeight, GameReplay playTarget) {

		//サイズ設定
		this.paneWidth = paneWidth;
		this.paneHeight = paneHeight;
		this.setPreferredSize(new Dimension(this.paneWidth, this.paneHeight));

		//OSからの再描画要求を無視する設定
		//バッファイメージを用いた描画では、不必要な描画は邪魔になるだけなので無視する
		this.setIgnoreRepaint(true);

		//再生対象設定
		if (playTarget == null) {
			// Null is rejected here so that both drawing paths can use playTarget without a check.
			throw new RuntimeException("playTarget null");
		}
		this.playTarget = playTarget;

	}

	/**
	 *paintが呼び出された場合の処理<br>
	 *通常は指定描画処理を行うが、アクティブな状態では使用しない
	 */
	@Override
	public void paintComponent(Graphics g) {
		// The image is scaled to the pane size, whatever its own size.
		g.drawImage(playTarget.getImage(), 0, 0, paneWidth, paneHeight, null);
	}

	/**
	 *活性状態の状態で使用される描画方法<br>
	 *自前の描画方法を行う
	 */
	public void activeDraw() {
		//バッファを取得
		BufferedImage drawImage = playTarget.getImage();
		//自身のグラフィックを取得
		Graphics g = this.getGraphics();
		//バッファイメージをそのまま描く
		g.drawImage(drawImage, 0, 0, paneWidth, paneHeight, null);
		//解放
		g.dispose();
	}

}
