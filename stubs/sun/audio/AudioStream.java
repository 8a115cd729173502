/*
 * Stand-in for sun.audio.AudioStream, which the JDK removed in Java 9: the samples of AU or WAV
 * bytes, read through javax.sound.sampled.
 */
package sun.audio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioStream extends FilterInputStream {
    final AudioInputStream audio;

    public AudioStream(InputStream in) throws IOException {
        super(null);
        try {
            audio = AudioSystem.getAudioInputStream(in);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e);
        }
        this.in = audio;
    }

    /** reads the rest of the samples */
    public AudioData getData() throws IOException {
        return new AudioData(audio.getFormat(), audio.readAllBytes());
    }
}
