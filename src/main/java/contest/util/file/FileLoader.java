/*
 * Loads named resources as raw streams, images, GIF frame arrays, opened audio clips and audio
 * streams through one shared instance. Every loader first asks the class loader for the path and
 * falls back to the file system when no classpath resource is found, so a bundled resource takes
 * precedence over a file at the same relative path. Streams returned by getInputStream,
 * getAudioStream and getOggStream stay open for the caller, while getGifAnimation and getAudioClip
 * close what they open.
 */
package contest.util.file;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class FileLoader {
    
    /**
     * Created eagerly at class load; it holds no state, so sharing it across callers needs no
     * coordination.
     */
    final private static FileLoader fileLoader = new FileLoader();
    
    private FileLoader(){}
    
    public static FileLoader getInstance(){
        return fileLoader;
    }
    
	public InputStream getInputStream(String path) throws FileNotFoundException {
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(path);
        if(is != null) return is;
        
        // Throws FileNotFoundException when the path is neither a classpath resource nor a
        // readable file.
        return new FileInputStream(new File(path));
    }
    
    public BufferedImage getBufferedImage(String path) throws FileNotFoundException, IOException {
        URL url = this.getClass().getClassLoader().getResource(path);
        // ImageIO.read returns null when no installed reader recognises the data.
        if(url == null)
            return ImageIO.read(new File(path));
        return ImageIO.read(url);
    }
    
    /**
     * Throws IOException when no GIF reader is registered with ImageIO.
     */
    public BufferedImage[] getGifAnimation(String path) throws FileNotFoundException, IOException {
        //GIFの全フレームを読み込む
        BufferedImage[] images = null;
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if(readers.hasNext()) {
            ImageReader reader = readers.next();
            URL url = this.getClass().getClassLoader().getResource(path);
            // try-with-resources closes both streams and the finally releases the reader, whether
            // reading succeeds or throws.
            try (InputStream in = url == null ? new FileInputStream(new File(path)) : url.openStream();
                    ImageInputStream iis = ImageIO.createImageInputStream(in)) {
                reader.setInput(iis);
                // Passing true makes the reader scan the whole stream to count frames, so the
                // array length matches the frames read below.
                int numImages = reader.getNumImages(true);
                images = new BufferedImage[numImages];
                for(int i = 0; i < numImages; i++) {
                    images[i] = reader.read(i);
                }
                return images;
            } finally {
                reader.dispose();
            }
        }
        else {
            throw new IOException();
        }
    }

    public Clip getAudioClip(String path) throws FileNotFoundException, IOException, UnsupportedAudioFileException, LineUnavailableException {
        AudioInputStream audioInputStream = null;
        Clip clip = null;
        URL url = this.getClass().getClassLoader().getResource(path);
        if(url == null){
            audioInputStream = AudioSystem.getAudioInputStream(new File(path));
        }else{
            audioInputStream = AudioSystem.getAudioInputStream(url);
        }
        // The line uses the stream's own format. Unsupported formats fail in getLine with
        // IllegalArgumentException. The clip holds the data once open, so the stream is closed.
        try {
            final DataLine.Info info = new DataLine.Info(Clip.class, audioInputStream.getFormat());
            clip = (Clip) AudioSystem.getLine(info);
            clip.open(audioInputStream);
        } finally {
            audioInputStream.close();
        }
        // The returned clip is already open, and the caller is responsible for closing it.
        return clip;
    }

    public AudioInputStream getAudioStream(String path) throws LineUnavailableException, UnsupportedAudioFileException, IOException {
        AudioInputStream audioInputStream = null;
        URL url = this.getClass().getClassLoader().getResource(path);
        if(url == null){
            audioInputStream = AudioSystem.getAudioInputStream(new File(path));
        }else{
            audioInputStream = AudioSystem.getAudioInputStream(url);
        }

        // Returned unclosed, so the caller must close it.
        return audioInputStream;
    }

    /**
     * Re-encodes whatever AudioSystem can decode from the path into 16-bit signed PCM with the
     * source's rate and channel count; if no installed provider supports that conversion,
     * getAudioInputStream throws IllegalArgumentException.
     */
    public AudioInputStream getOggStream(String path) throws LineUnavailableException, UnsupportedAudioFileException, IOException {
        AudioInputStream audioInputStream = null;
        URL url = this.getClass().getClassLoader().getResource(path);
        if(url == null){
            audioInputStream = AudioSystem.getAudioInputStream(new File(path));
        }else{
            audioInputStream = AudioSystem.getAudioInputStream(url);
        }
        AudioFormat baseFormat = audioInputStream.getFormat();
        // Frame size is channels times two bytes, e.g. stereo gives 4 bytes, frame rate equals
        // sample rate, and false selects little-endian byte order.
        AudioFormat targetFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
         baseFormat.getSampleRate(),
         16,
         baseFormat.getChannels(),
         baseFormat.getChannels() * 2,
         baseFormat.getSampleRate(),
         false
        	);
        return AudioSystem.getAudioInputStream(targetFormat, audioInputStream);
    }
}
