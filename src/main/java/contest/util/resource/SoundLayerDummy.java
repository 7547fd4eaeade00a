/*
 * Implements every SoundLayer method with an empty body, so each call has no effect.
 */
package contest.util.resource;

/**
 * 制作ゲーム独自のダミーサウンドクラス<br>
 * サウンドが使えない場合やレイヤーの作成に失敗した場合に使われ、何もしない<br>
 * このクラスを使うべきか否かは制作ゲームの{@link SoundManager}に委ねる<br>
 *
 */
public class SoundLayerDummy implements SoundLayer {

	@Override
	public void play() {
	}
	@Override
	public void stop() {
	}
	@Override
	public void close() {
	}
	@Override
	public void setVolume(double volume) {
	}
}
