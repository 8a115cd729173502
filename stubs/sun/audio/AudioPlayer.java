/*
 * Stand-in for sun.audio.AudioPlayer, which the JDK removed in Java 9: plays AudioStreams and
 * ContinuousAudioDataStreams on an audio line, each in its own thread. Where the machine has no
 * audio line it says so once and plays the samples into nothing at their own rate, standing in
 * for the sound device.
 */
package sun.audio;

import java.io.InputStream;
import java.util.Vector;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer {
    public static final AudioPlayer player = new AudioPlayer();
    private final Vector playing = new Vector();
    private boolean noLineSaid;

    public void start(InputStream stream) {
        playing.addElement(stream);
        new Thread(() -> play(stream), "AudioPlayer").start();
    }

    public void stop(InputStream stream) {
        playing.removeElement(stream);
    }

    private void play(InputStream stream) {
        AudioFormat format = stream instanceof AudioStream
            ? ((AudioStream)stream).audio.getFormat() : ((ContinuousAudioDataStream)stream).data.format;
        SourceDataLine line = null;
        try {
            line = AudioSystem.getSourceDataLine(format);
            line.open(format);
            line.start();
        } catch (Exception e) {
            line = null;
            synchronized (this) {
                if (!noLineSaid) {
                    System.out.println("no audio line (" + e + "): playing into nothing");
                    noLineSaid = true;
                }
            }
        }
        int frameSize = Math.max(1, format.getFrameSize());
        byte[] buffer = new byte[frameSize * Math.max(1, (int)format.getFrameRate() / 20)];
        try {
            int count;
            while (playing.contains(stream) && (count = stream.read(buffer)) > 0) {
                if (line != null) {
                    line.write(buffer, 0, count);
                } else {
                    Thread.sleep((long)(1000L * count / frameSize / format.getFrameRate()));
                }
            }
            if (line != null) {
                line.drain();
            }
        } catch (Exception e) {
            System.out.println("AudioPlayer: " + e);
        } finally {
            if (line != null) {
                line.close();
            }
            playing.removeElement(stream);
        }
    }
}
