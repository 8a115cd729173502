import java.applet.Applet;
import java.io.IOException;
import java.net.URL;

/**
 * Opens a URL, relative to the document base, in a new browser window once its time has come.
 */
public class SceneAction extends Effect {
    protected String url;

    public SceneAction() {
    }

    public SceneAction(Widget target, String url) {
        super(target, 0);
        this.url = url;
    }

    public Object read(DataReader reader) throws IOException {
        super.read(reader);
        url = reader.readString();
        return this;
    }

    /** waits (TRANSITION_OUT) until its time, then opens the URL and is done (TRANSITION_BOTH) */
    public byte advance(int time) {
        // Times are measured from the list's start; before this effect's own offset it keeps
        // waiting.
        if (time - list.time < this.time) {
            return TRANSITION_OUT;
        }
        Applet applet = target.game.host;
        try {
            applet.getAppletContext().showDocument(new URL(applet.getDocumentBase(), url), "_blank");
        } catch (IOException e) {
            System.out.println("url: " + e.toString());
        }
        return TRANSITION_BOTH;
    }
}
