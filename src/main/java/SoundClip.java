/*
 * AudioClip over an in-memory byte array, played through the sun.audio player. Each play first
 * stops this clip's current stream, so a clip plays at most one stream at a time. Looping wraps
 * the decoded audio data in a continuous stream.
 */
import java.applet.AudioClip;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import sun.audio.AudioData;
import sun.audio.AudioPlayer;
import sun.audio.AudioStream;
import sun.audio.ContinuousAudioDataStream;

public class SoundClip implements AudioClip {

  protected byte[] data;
  protected InputStream stream;

  public void play() {
    play(false);
  }

  public void loop() {
    play(true);
  }

  public void stop() {
    if (stream != null) {
      AudioPlayer.player.stop(stream);
      stream = null;
    }
  }

  public void play(boolean looping) {
    stop();
    try {
      // A new stream is built from the bytes on every play; any exception is printed and not
      // rethrown.
      AudioStream audioStream = new AudioStream(new ByteArrayInputStream(data));
      if (looping) {
        AudioData audioData = audioStream.getData();
        stream = new ContinuousAudioDataStream(audioData);
      }
      else {
        stream = audioStream;
      }
      AudioPlayer.player.start(stream);
    }
    catch (Exception e) {
      System.out.println("AS: "+e.toString());
    }
  }

  public SoundClip(byte[] bytes) {
    data = bytes;
  }

}
