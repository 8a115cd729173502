/*
 * Stand-in for sun.audio.ContinuousAudioDataStream, which the JDK removed in Java 9: the samples
 * of an AudioData, repeated without end.
 */
package sun.audio;

import java.io.InputStream;

public class ContinuousAudioDataStream extends InputStream {
    final AudioData data;
    private int position;

    public ContinuousAudioDataStream(AudioData data) {
        this.data = data;
    }

    public int read() {
        if (data.buffer.length == 0) {
            return -1;
        }
        int value = data.buffer[position] & 0xff;
        position = (position + 1) % data.buffer.length;
        return value;
    }
}
