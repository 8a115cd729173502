/*
 * Draws a single line of text for a widget, scaled to a given font size. The text can be aligned,
 * shaken, shadowed, underlined or struck through. read and the constructors set the saved text,
 * style and size. reset copies these into the live fields before painting. paint derives a font
 * size from the widget height and calls drawText. drawText keeps one Font and rebuilds it only
 * when the requested size differs from cachedSize.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

public class TextLabel extends Widget {
    public Font font;
    public String displayText;
    protected String sourceText;
    public int size;
    public int defaultSize = 12;
    /**
     * The low four bits are passed as the AWT font style, and the high bits UNDERLINE_FLAG (0x80)
     * and STRIKETHROUGH_FLAG (0x40) add decorations.
     */
    public byte styleFlags;
    public byte savedStyleFlags;
    protected byte alignment = -1;
    protected int cachedSize = -3000;

    protected static final byte UNDERLINE_FLAG = Byte.MIN_VALUE;
    protected static final byte STRIKETHROUGH_FLAG = 64;

    public void setText(byte type,String text) {
        switch(type) {
            case PROP_TEXT:
                displayText = text;
                break;
        }
    }

    public void reset() {
        // This sentinel will not match a normal font size, so the next drawText rebuilds the font
        // with the restored style flags.
        cachedSize = -9999;
        displayText = sourceText;
        styleFlags = savedStyleFlags;
        size = defaultSize;
        displayText = expandTemplate(displayText);
        super.reset();
    }

    public int drawText(Graphics graphics, int x, int y, int width, int scale, int opacity, String text) {
        this.opacity = (short) opacity;
        // Fully transparent text draws nothing and reports a fixed line height of 10.
        if (this.opacity == 0) return 10;

        if(shake != 0) {
            // The jitter factor ranges from -127 to 128. For example, scale 20 and shake 100 give
            // up to 20*128*100/12700 = 20 pixels.
            x += scale * ((random.nextInt() & 255) - 127) * shake / 12700;
        }
        if(shake != 0) {
            y += scale * ((random.nextInt() & 255) - 127) * shake / 12700;
        }

        Color oldColor = graphics.getColor();
        Font oldFont = graphics.getFont();

        if (scale != this.cachedSize) {
            this.font = new Font(this.font.getName(),this.styleFlags & 0xf,scale);
            this.cachedSize = scale;
        }
        graphics.setFont(this.font);
        FontMetrics metrics = graphics.getFontMetrics(this.font);
        int ascent = metrics.getAscent();
        int descent = metrics.getDescent();

        int totalWidth = metrics.stringWidth(text);
        int adjustedX = x;
        // drawString positions text by its baseline, so the ascent is added to treat y as the top
        // of the line.
        int adjustedY = y + ascent;

        // Any alignment other than 0 or 1, including the default -1, leaves the text left-aligned.
        switch (this.alignment) {
            case 0: // Center
                adjustedX += (width/2) - (totalWidth/2);
                break;
            case 1: // Right
                adjustedX += width - totalWidth;
                break;
        }

        // Shadow pass, offset by a percentage of the font size
        if (aux > 0) {
            // The shadow offset is a percentage of the font size. For example, scale 20 and aux 10
            // give 2 pixels.
            int offset = scale * aux / 100;
            super.fillTinted(graphics, Color.gray);
            graphics.drawString(text, adjustedX + offset,adjustedY + offset);

            if ((this.styleFlags & UNDERLINE_FLAG) != 0) {
                int ht = ascent / 10 + 1;
                graphics.fillRect(adjustedX,y + ascent + ht,totalWidth,ht);
            }
            if ((this.styleFlags & STRIKETHROUGH_FLAG) != 0) {
                int ht = ascent / 20 + 1;
                graphics.fillRect(adjustedX,y + ascent * 3 / 4,totalWidth, ht);
            }
        }
        super.fillTinted(graphics, this.color);
        graphics.drawString(text, adjustedX,adjustedY);

        // Draw underline/strikethrough
        if ((this.styleFlags & UNDERLINE_FLAG) != 0) {
            int ht = ascent / 10 + 1;
            graphics.fillRect(adjustedX,y + ascent + ht,totalWidth,ht);
        }
        if ((this.styleFlags & STRIKETHROUGH_FLAG) != 0) {
            int ht = ascent / 20 + 1;
            graphics.fillRect(adjustedX,y + ascent * 3 / 4,totalWidth, ht);
        }

        // The caller's color and font are restored so that later painting is unaffected. The
        // return value is the line height.
        graphics.setColor(oldColor);
        graphics.setFont(oldFont);
        return ascent + descent;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public TextLabel() {

    }

    public Object read(DataReader reader) throws IOException {
        super.read(reader);
        baseColor = reader.readColor();
        String fontName = reader.readString();
        savedStyleFlags = reader.readByteValue();
        defaultSize = reader.readIntValue();
        // Sizes from files older than version 65 are converted, so 12 becomes 12*111/72 = 18.
        if (reader.version < 65) defaultSize = defaultSize * 111/72;
        font = new Font(fontName, savedStyleFlags & 0xf, this.originHeight);

        sourceText = reader.readString();
        alignment = reader.readByteValue();
        // Matching cachedSize to the size the font was built with lets the first draw at
        // originHeight reuse this font.
        cachedSize = originHeight;
        return this;
    }

    public TextLabel(String text, Font font, Color color, short x, short y, short width, short height) {
        super(x,y,width,height);

        this.sourceText = text;
        this.font = font;
        baseColor = color;
    }

    public void paint(Graphics graphics) {
        // The widget height is converted to a font size by 72/83, so a height of 83 draws at size
        // 72.
        drawText(graphics, this.x, this.y, this.width, this.height * 72 / 83, opacity, this.displayText);
    }
}
