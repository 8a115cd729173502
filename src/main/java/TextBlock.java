import java.awt.Graphics;

/**
 * A label of several lines: its text is split at line breaks and drawn line under line.
 */
public class TextBlock extends TextLabel {

    public void paint(Graphics graphics) {
        int lineY = y;
        String[] lines = displayText.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Each line moves down by the height drawText returns, which is a fixed 10 for a
            // transparent label.
            lineY += drawText(graphics, x, lineY, width, size, opacity, lines[i]);
        }
    }
}
