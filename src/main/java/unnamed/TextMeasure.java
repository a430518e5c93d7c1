package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * An LCDUI Font with a colour of its own. drawString ignores the colour already set on the
 * Graphics and leaves its font and colour as they were.
 */
public class TextMeasure {

    private final Font font;
    private final int color;

    public TextMeasure(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    public int stringWidth(String s) {
        return this.font.stringWidth(s);
    }

    public int substringWidth(String s, int offset, int length) {
        return this.font.substringWidth(s, offset, length);
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        final Font oldFont = g.getFont();
        final int oldColor = g.getColor();
        g.setFont(this.font);
        g.setColor(this.color);
        g.drawString(s, x, y, anchor);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
