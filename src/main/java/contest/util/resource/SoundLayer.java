/*
 * Controls one sound: start, stop, release and volume.
 */
package contest.util.resource;

/**
 * 音のリモコン
 */
public interface SoundLayer {
	void play();

	void stop();

	void close();

	void setVolume(double volume);
}
