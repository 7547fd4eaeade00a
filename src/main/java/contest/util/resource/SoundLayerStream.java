package contest.util.resource;

import contest.util.file.FileLoader;
import contest.util.parameter.ConstParameter;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import online.ExecutorUtil;

/**
 * 制作ゲーム独自の「BGM用」サウンドクラス<br>
 * ストリームを読みながら別スレッドで再生し、終端に達したら先頭からループする。<br>
 *
 */
public class SoundLayerStream implements Runnable, SoundLayer {

	/**
	 * Static, so one line is shared by every stream layer. It is opened with the format of the
	 * first stream constructed.
	 */
	private static SourceDataLine line = null;
	private AudioInputStream stream;
	private String path;
	/**
	 * Each read moves at most bgmBuffer (6400) bytes.
	 */
	private byte[] buffer = new byte[ConstParameter.bgmBuffer];

	private double volume = 1;
	private volatile boolean playFlag = false;

	/**
	 * 初期化処理
	 *
	 * @param soundPath Soundの場所
	 * @throws FileNotFoundException ファイルが見つからない場合に発生する例外
	 * @throws IOException           IOエラー
	 * @throws UnsupportedAudioFileException 不正なファイルの場合に発生する例外
	 * @throws LineUnavailableException      sound出力ラインが無い場合
	 */
	protected SoundLayerStream(final String soundPath)
			throws FileNotFoundException, IOException,
			UnsupportedAudioFileException, LineUnavailableException {
		path = soundPath;
		stream = getAudioStream();

		// Only the first construction opens the line. On failure it is reset to null, so a later
		// construction tries again.
		if (line == null) {
			line = (SourceDataLine) AudioSystem.getLine(
					new DataLine.Info(SourceDataLine.class,
							stream.getFormat()));
			try {
				line.open();
				line.start();
			} catch (Exception e) {
				e.printStackTrace();
				if (line != null) {
					line.close();
					line = null;
				}
			}
		}
	}

	private AudioInputStream getAudioStream()
			throws FileNotFoundException, IOException,
			UnsupportedAudioFileException, LineUnavailableException {
		FileLoader loader = FileLoader.getInstance();
		// Any path containing ".ogg" goes through the Ogg loader.
		if (path.contains(".ogg")) {
			return loader.getOggStream(path);
		} else {
			return loader.getAudioStream(path);
		}
	}

	@Override
	public void play() {
		// The flag keeps a second playback thread from starting for the same layer.
		if (!playFlag) {
			playFlag = true;
			ExecutorUtil.start(this);
		}
	}

	@Override
	public void close() {
		// Stops the loop first, then waits for the playback thread to leave run(). The shared line
		// is then drained, closed and set to null for all instances.
		stop();
		synchronized (this) {
			try {
				if (line != null) {
					line.drain();
					line.stop();
					line.close();
					line = null;
				}
				if (stream != null) {
					stream.close();
					stream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stop() {
		// Only clears the flag. The playback thread exits after its current pass.
		playFlag = false;
	}

	/**
	 * Synchronized, so a play() right after stop() waits for the previous pass to end instead of
	 * reading the same stream at the same time.
	 */
	@Override
	public synchronized void run() {
		try {
			// The stream is read even at volume 0, so the position keeps advancing while nothing
			// is written.
			while (playFlag) {
				int read = stream.read(buffer);
				if (volume > 0) {
					if (read != -1) {
						scale(read);
						line.write(buffer, 0, read);
					} else {
						// 終端に達したので先頭から読み直す
						stream.close();
						stream = getAudioStream();
						read = stream.read(buffer);
						scale(read);
						if (read != -1) {
							line.write(buffer, 0, read);
						}
					}
				}
			}
			// Reopened so the next play() starts from the beginning.
			stream.close();
			stream = getAudioStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales the samples in the first read bytes of the buffer by volume. A 16-bit sample is scaled
	 * as one value in the stream's byte order; at volume 0.5, a sample of 1000 becomes 500. Other
	 * sample sizes are scaled byte by byte.
	 */
	private void scale(int read) {
		AudioFormat format = stream.getFormat();
		if (format.getSampleSizeInBits() != 16) {
			for (int i = 0; i < read; i++) {
				buffer[i] = (byte) (volume * buffer[i]);
			}
			return;
		}
		int high = format.isBigEndian() ? 0 : 1;
		for (int i = 0; i + 1 < read; i += 2) {
			int sample = (int) (volume * (short) ((buffer[i + high] << 8) | (buffer[i + 1 - high] & 0xff)));
			buffer[i + high] = (byte) (sample >> 8);
			buffer[i + 1 - high] = (byte) sample;
		}
	}

	@Override
	public void setVolume(double volume) {
		this.volume = volume;
	}
}
