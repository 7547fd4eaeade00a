package contest.util.resource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * 音楽ファイルのリモコンを管理するクラス<br>
 *
 */
public class SoundManager {

	/** サウンドが存在しない環境の場合はtrue */
	public static boolean notSound = false;

	/** 登録済みのストリームレイヤー */
	private ArrayList<SoundLayer> streamSoundLayer = new ArrayList<>();

	/** 登録済みのクリップレイヤー */
	private ArrayList<SoundLayer> clipSoundLayer = new ArrayList<>();

	/**
	 * clipsoundlayerのゲッター
	 * @return clipsoundlayer clipsoundlayer
	 */
	public ArrayList<SoundLayer> getClipSoundLayer(){
		// Returns the live list, so the caller's changes affect setSeVolume and end.
		return clipSoundLayer;
	}

	/**
	 * Clip クラスの利用。ファイルが小さい場合に利用する。
	 *
	 * @param soundPath サウンドのパス
	 * @return 作成したレイヤー
	 * @throws FileNotFoundException ファイルがない場合に発生する例外
	 * @throws IOException I/Oエラー
	 * @throws UnsupportedAudioFileException サポートされていないファイルを読み込んだ場合
	 * @throws LineUnavailableException sound出力ラインがない場合に発生する例外
	 */
	public SoundLayer createLayerClip(final String soundPath)
			throws FileNotFoundException, IOException,
			UnsupportedAudioFileException, LineUnavailableException {
		// With notSound set, no file is touched and a dummy is returned.
		SoundLayer layer = null;
		if (notSound) {
			layer = new SoundLayerDummy();
		} else {
			try {
				// Any construction failure yields a dummy, so the declared checked exceptions
				// never leave this method.
				layer = new SoundLayerClip(soundPath);
			} catch (Exception e) {
				layer = new SoundLayerDummy();
				e.printStackTrace();
			}
		}
		// Registered even when it is a dummy, so every call adds exactly one entry.
		clipSoundLayer.add(layer);
		return layer;
	}

	/**
	 * AudioStream クラスの利用。ファイルが大きい場合に利用する。
	 *
	 * @param soundPath サウンドのパス
	 * @return 作成したレイヤー
	 * @throws FileNotFoundException ファイルがない場合に発生する例外
	 * @throws IOException I/Oエラー
	 * @throws UnsupportedAudioFileException サポートされていないファイルを読み込んだ場合
	 * @throws LineUnavailableException sound出力ラインがない場合に発生する例外
	 */
	public SoundLayer createLayerStream(final String soundPath)
			throws FileNotFoundException, IOException,
			UnsupportedAudioFileException, LineUnavailableException {
		SoundLayer layer = null;
		if (notSound) {
			layer = new SoundLayerDummy();
		} else {
			try {
				layer = new SoundLayerStream(soundPath);
			} catch (Exception e) {
				layer = new SoundLayerDummy();
				e.printStackTrace();
			}
		}
		// One entry per call, dummy or not, so a list index equals call order, which BGMplay
		// relies on.
		streamSoundLayer.add(layer);
		return layer;
	}

	/**
	 * BGM再生
	 *
	 * @param index 再生するBGMの配列番号
	 */
	public void BGMplay(int index) {
		// 対象の配列の以外はstreamStopする
		for(int j = 0; j<streamSoundLayer.size();j++){
			// Every other stream is stopped. The chosen one keeps running if it is already
			// playing, because play() is then a no-op.
			if( j!=index){
				streamSoundLayer.get(j).stop();
			}
		}
		try {
			// An out-of-range index throws IndexOutOfBoundsException, which is printed. The other
			// streams are already stopped.
			streamSoundLayer.get(index).play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * すべてのレイヤーを閉じて開放する<br>
	 */
	public void end() {
		try {
			for (SoundLayer streamLayer : streamSoundLayer) {
				streamLayer.close();
			}
			// If a close throws, the remaining layers are not closed and the lists are not
			// cleared.
			streamSoundLayer.clear();
			for(SoundLayer clipLayer : clipSoundLayer){
				clipLayer.close();
			}
			clipSoundLayer.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * すべてのストリームを停止する<br>
	 * 出力確認時等に即時停止させるときに使う
	 */
	public void streamStop() {
		for (SoundLayer SL : streamSoundLayer) {
			SL.stop();
		}
	}

	/**
	 * BGM用音量調整<br>
	 *
	 * @param volume 音量
	 */
	public void setBgmVolume(double volume) {
		for (int i = 0; i < streamSoundLayer.size(); i++) {
			streamSoundLayer.get(i).setVolume(volume);
		}
	}

	/**
	 * SE用音量調整
	 *
	 * @param volume 音量
	 */
	public void setSeVolume(double volume) {
		for (int i = 0; i < clipSoundLayer.size(); i++) {
			clipSoundLayer.get(i).setVolume(volume);
		}
	}

	/**
	 * BGMの配列の大きさを返すだけ<br>
	 * @return BGMの配列の大きさ
	 */
	public int getBgmNum() {
		// The count includes dummy layers.
		return streamSoundLayer.size();
	}
}
