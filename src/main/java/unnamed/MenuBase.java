package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * A box with a list of labelled buttons, one of them selected (leftSelected indexes items, -1
 * means none). Item positions are relative to the box.
 */
public class MenuBase extends Box {

    public Vector items;
    public int leftSelected;
    public int itemHeight;
    public int itemPadding;        // gap between items, and around a button row
    public int highlightColor;     // fill behind the selected item
    public int layoutMode;         // 0: one centred column, the only layout here
    public Font systemFont;        // measures the labels in the subclasses' layouts when set
    public TextMeasure menuFont;   // draws the labels

    private AnimatedSprite cursor;
    private boolean cursorBothSides;

    public MenuBase(int x, int y, int width, int height, int margin, int zOrder,
                    boolean border, int borderColor, boolean background, int fillColor,
                    int highlightColor, TextMeasure menuFont) {
        super(x, y, width, height, margin, zOrder, border, borderColor,
              background, fillColor, true);
        this.highlightColor = highlightColor;
        this.menuFont = menuFont;
        items = new Vector();
        leftSelected = -1;
        itemHeight = this.menuFont.getHeight();
        // Half a line between items: MainMenu's four items then leave a line and a quarter above
        // and below them in its eight lines, clear of the border.
        itemPadding = itemHeight / 2;
        layoutMode = 0;
    }

    /**
     * index is the id later passed to select and read back from getSelectedItem. key is not used
     * by this list. Items keep the order they are added in.
     */
    public void addItem(int index, int key, String label) {
        MenuItem item = new MenuItem();
        item.index = index;
        item.label = label;
        items.addElement(item);
        layoutItems();
    }

    public void removeItems() {
        items.removeAllElements();
        leftSelected = -1;
    }

    public void select(int index) {
        for (int i = 0; i < items.size(); i++)
            if (((MenuItem) items.elementAt(i)).index == index)
                leftSelected = i;
    }

    /**
     * Moves the selection up, wrapping from the first item to the last.
     */
    public void previous() {
        int n = items.size();
        if (n > 0)
            leftSelected = (leftSelected <= 0) ? n - 1 : leftSelected - 1;
    }

    /**
     * Moves the selection down, wrapping from the last item to the first.
     */
    public void next() {
        int n = items.size();
        if (n > 0)
            leftSelected = (leftSelected + 1) % n;
    }

    public MenuItem getSelectedItem() {
        return (leftSelected == -1) ? null : (MenuItem) items.elementAt(leftSelected);
    }

    /**
     * The sprite is drawn left of the selected item, and mirrored on its right too when bothSides
     * is set.
     */
    public void setCursor(AnimatedSprite sprite, boolean bothSides) {
        cursor = sprite;
        cursorBothSides = bothSides;
    }

    /**
     * One centred column, each item one itemPadding below the last. Example: 4 items of height 12
     * with padding 6 in a 96 high box start at y 15.
     */
    public void layoutItems() {
        int n = items.size();
        int top = (height - n * itemHeight - (n - 1) * itemPadding) / 2;
        for (int i = 0; i < n; i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            item.width = menuFont.stringWidth(item.label);
            item.height = itemHeight;
            item.x = (width - item.width) / 2;
            item.y = top + i * (itemHeight + itemPadding);
        }
    }

    public void drawItems(Graphics g) {
        int saved = g.getColor();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            int ix = x + item.x;
            int iy = y + item.y;
            if (i == leftSelected) {
                g.setColor(highlightColor);
                g.fillRect(ix - 2, iy, item.width + 4, item.height);
                if (cursor != null)
                    drawCursor(g, ix, iy + item.height / 2, ix + item.width);
            }
            menuFont.drawString(g, item.label, ix, iy, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(saved);
    }

    /**
     * Box first, then the items over it.
     */
    public void draw(Graphics g) {
        paint(g);
        drawItems(g);
    }

    private void drawCursor(Graphics g, int left, int middle, int right) {
        int half = cursor.getWidth() / 2;
        cursor.setTransform(Sprite.TRANS_NONE);
        cursor.setRefPixelPosition(left - 4 - half, middle);
        cursor.paint(g);
        if (cursorBothSides) {
            cursor.setTransform(Sprite.TRANS_MIRROR);
            cursor.setRefPixelPosition(right + 4 + half, middle);
            cursor.paint(g);
            cursor.setTransform(Sprite.TRANS_NONE);
        }
    }
}
