/*
 * Plays a short sound through three Clips opened from the same file, so up to three plays can
 * overlap. play rewinds and starts the first clip that is not running. If all three are running,
 * or the volume is zero or below, the call does nothing. stop and close act on all three.
 */
package contest.util.resource;

import contest.util.file.FileLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * 制作ゲーム独自の「SE用」サウンドクラス<br>
 * 同じ音を重ねて鳴らせるようClipを3つ保持する。<br>
 *
 */
public class SoundLayerClip implements SoundLayer{

	/** Clip配列 */
	private Clip[] clip;

	private double volume = 1.0;

	public SoundLayerClip(final String soundPath) throws FileNotFoundException,
			IOException, UnsupportedAudioFileException, LineUnavailableException{
		clip = new Clip[3];

		for(int i = 0 ; i < 3 ; i++)
			clip[i] = FileLoader.getInstance().getAudioClip(soundPath);
	}

	@Override
	public void play() {
		for(Clip clip : this.clip){
			if(!clip.isRunning()){
				if(volume > 0){
					// Gain in decibels is 20·log10(volume): 0.5 gives about -6.02 dB and 1.0 gives
					// 0.
					clip.setFramePosition(0);
					((FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(
							(float)Math.log10(volume) * 20);
					clip.start();
					return;
				}
			}
		}
	}

	@Override
	public void close() {
		for(Clip clip : this.clip){
			clip.stop();
			clip.close();
		}
	}

	@Override
	public void stop() {
		for(Clip clip : this.clip){
			clip.stop();
		}
	}

	@Override
	public void setVolume(double volume) {
		this.volume = volume;
	}
}
