/*
 * Stand-in for sun.audio.AudioData, which the JDK removed in Java 9: the samples of a sound and
 * their format, with only what SoundClip uses.
 */
package sun.audio;

import javax.sound.sampled.AudioFormat;

public class AudioData {
    final AudioFormat format;
    final byte[] buffer;

    AudioData(AudioFormat format, byte[] buffer) {
        this.format = format;
        this.buffer = buffer;
    }
}
