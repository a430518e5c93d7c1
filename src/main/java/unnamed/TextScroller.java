/*
 * Shows wrapped text in a menu box a fixed number of lines at a time, with small triangles when
 * more text lies above or below, and lays the menu's items out in one row along the bottom.
 * setText wraps to the inner width minus the arrow column and works out how many lines fit above
 * the item row. scrollUp and scrollDown keep the first shown line in range, and draw paints the
 * box, items, lines and arrows in that order. autoSize shrinks the box around text that needs no
 * scrolling. zOrder serves as the vertical inset throughout.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextScroller extends MenuBase {

    public Vector          lines;
    public TextMeasure    font;
    public int             textColor;
    public int             lineHeight;
    public int             scrollOffset;
    public int             visibleLines;

    // scroll arrow dimensions
    public static int scrollBarSize = 8;
    /**
     * Pixel arrays for drawRGB with scan length scrollBarSize, drawn with alpha processing.
     */
    public int[]           upArrowPixels;
    public int[]           downArrowPixels;

    public TextScroller(int x, int y, int w, int h,
                        int cornerX, int cornerY,
                        boolean hasArrowBg, int arrowBgColor,
                        boolean showArrows,
                        int focusPadding, int options,
                        TextMeasure arrowFont,
                        int textColor, TextMeasure font) {
        super(x, y, w, h, cornerX, cornerY, hasArrowBg, arrowBgColor,
              showArrows, focusPadding, options, arrowFont);
        this.font = font;
        this.textColor = textColor;
        scrollOffset = 0;
        // Line height comes from the text font, not from the font passed to the menu.
        lineHeight = this.font.getHeight();

        // pixel data for the scroll arrows
        upArrowPixels = ShapeMasks.createLeftTriangle(
                scrollBarSize, this.textColor);
        downArrowPixels = ShapeMasks.createRightTriangle(
                scrollBarSize, this.textColor);
    }

    public void setText(String text) {
        // The wrap width leaves room for the arrow column on the right.
        lines = TextWrapper.wrapText(text, font,
                width - 2 * margin - scrollBarSize);
        // Example: height 200, zOrder 5, itemPadding 4, itemHeight 20 and lineHeight 15 give
        // (200-10-8-20-5)/15 = 157/15 = 10 visible lines.
        visibleLines = (height - 2 * zOrder - 2 * itemPadding - itemHeight
                - zOrder) / lineHeight;
        // New text always shows from its first line.
        scrollOffset = 0;
    }

    public void scrollUp() {
        if (scrollOffset > 0) {
            scrollOffset--;
        }
    }

    public void scrollDown() {
        // setText must run first, since lines is null until then; the first shown line stops at
        // lines.size() - visibleLines, so the last page stays full and short text never scrolls.
        if (scrollOffset < lines.size() - visibleLines) {
            scrollOffset++;
        }
    }

    public void draw(Graphics g) {
        // The box is painted first so its background lies under the items, text and arrows.
        paint(g);
        drawItems(g);
        drawLines(g);
        drawScrollArrows(g);
    }

    public void autoSize() {
        // Runs only when every wrapped line fits without scrolling.
        if (visibleLines >= lines.size()) {
            // shrink the box to fit the text
            int width = 0;
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                int lineWidth = font.stringWidth(line);
                width = (lineWidth > width) ? lineWidth : width;
            }

            // padding is the unused inner width, split between both sides; e.g. width 200, margin
            // 10 and a widest line of 120 give padding 60, x += 30 and width 140.
            int padding = this.width - 2 * margin - width;

            x += padding / 2;
            this.width -= padding;

            // The y + zOrder terms cancel, leaving (visibleLines - lines.size()) * lineHeight of
            // empty height; e.g. 10 visible, 6 lines and lineHeight 15 give 60, so y moves 30 and
            // height shrinks by 60.
            padding = y + zOrder
                    + (visibleLines * lineHeight)
                    - (y + zOrder
                            + lines.size() * lineHeight);
            y += padding / 2;
            this.height -= padding;

            // The item row is laid out again because its positions depend on the new width and
            // height.
            layoutItems();
        }
    }

    public void layoutItems() {
        int availableWidth = width - 2 * margin;
        int itemCount = items.size();

        // measure each item
        int itemWidthSum = 0;
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            // Labels are measured with systemFont when it is set, otherwise with menuFont.
            if (systemFont != null) {
                item.width = systemFont.stringWidth(item.label);
            } else {
                item.width = menuFont.stringWidth(item.label);
            }
            item.height = itemHeight;
            itemWidthSum += item.width;
        }
        // Free width is split into itemCount + 1 equal gaps, at both sides and between items.
        int spacing = (availableWidth - itemWidthSum) / (itemCount + 1);

        // layout each item
        int originX = margin + spacing;
        // Item positions are relative to the box; the row sits itemHeight + itemPadding above the
        // bottom inset.
        int originY = height - zOrder - itemHeight - itemPadding;

        for (int i = 0; i < itemCount; i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            item.x = originX;
            item.y = originY;
            originX += item.width + spacing;
        }
    }

    public void drawLines(Graphics g) {
        int y = this.y + zOrder;
        int x = this.x + margin;
        int lastLineBottom = this.y + height
                - zOrder - itemHeight - 2 * itemPadding - zOrder;
        int i = scrollOffset;
        int listSize = lines.size();

        int saved = g.getColor();
        g.setColor(textColor);
        // Drawing stops at the end of the window or of the list, whichever comes first.
        while (i < listSize && i < scrollOffset + visibleLines) {
            Object line = lines.elementAt(i++);
            font.drawString(g, line.toString(), x, y,
                    Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
        g.setColor(saved);
    }

    public void drawScrollArrows(Graphics g) {
        // The up arrow appears only when lines are hidden above, at the top of the arrow column.
        if (scrollOffset > 0) {
            g.drawRGB(upArrowPixels, 0, scrollBarSize,
                    x + width - margin - scrollBarSize,
                    y + zOrder,
                    scrollBarSize, scrollBarSize / 2, true);
        }
        // The down arrow appears only when lines remain below; it is drawn at the bottom of the
        // text window, raised by its own height of scrollBarSize / 2.
        if (scrollOffset + visibleLines < lines.size()) {
            int dy = y + zOrder
                    + (visibleLines * lineHeight)
                    - (scrollBarSize / 2);
            g.drawRGB(downArrowPixels, 0, scrollBarSize,
                    x + width - margin - scrollBarSize,
                    dy,
                    scrollBarSize, scrollBarSize / 2, true);
        }
    }
}
