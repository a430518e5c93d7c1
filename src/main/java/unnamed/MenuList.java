/*
 * Extends MenuBase with a two-column list of rows, each a label on the left and a value on the
 * right. Either a button is selected, tracked by leftSelected as a position in items, or a row is,
 * tracked by rightSelected. moveUp and moveDown cycle through all buttons and then all rows. Every
 * row change reruns layoutColumns to fix the selection and place the labels; paint draws the base
 * menu, then the columns and the highlight.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuList extends MenuBase {
    //
    // Private members
    //
    private Vector leftItems = new Vector();
    /**
     * rightItems and leftItems hold the two halves of each row at the same position, so their
     * sizes always match; both halves of a row share the caller's index.
     */
    private Vector rightItems = new Vector();
    private TextMeasure leftMetrics;
    private TextMeasure rightMetrics;
    private Font leftFont;
    private Font rightFont;
    private int leftColor;
    private int rightColor;
    private int rowHeight;
    private int leftRowHeight;
    private int rightRowHeight;
    private int rightSelected;
    /**
     * Vertical space around the highlight box and between packed rows; gap is the horizontal space
     * between the divider and the value column, and around the highlight.
     */
    private int padding = 2;
    private int gap = 3;

    //
    // Constructor
    //
    public MenuList(int x, int y, int width, int height, int borderX, int borderY, boolean stretchItems, int padding, boolean stretchToFill, int topPadding, int anchor, TextMeasure metrics, int leftColor, TextMeasure leftMetrics, int rightColor, TextMeasure rightMetrics) {
        super(x, y, width, height, borderX, borderY, stretchItems, padding, stretchToFill, topPadding, anchor, metrics);

        leftSelected = -1;
        rightSelected = -1;

        this.leftMetrics = leftMetrics;
        this.leftColor = leftColor;
        this.rightMetrics = rightMetrics;
        this.rightColor = rightColor;

        leftRowHeight = this.leftMetrics.getHeight();
        rightRowHeight = this.rightMetrics.getHeight();
        rowHeight = Math.max(leftRowHeight, rightRowHeight);
    }

    //
    // Public methods
    //
    public void addItem(String leftLabel, String rightLabel, int index) {
        MenuItem left = new MenuItem();
        left.index = index;
        left.label = leftLabel;

        MenuItem right = new MenuItem();
        right.index = index;
        right.label = rightLabel;

        leftItems.addElement(left);
        rightItems.addElement(right);

        layoutColumns();
    }

    public void clearItems() {
        leftItems.removeAllElements();
        rightItems.removeAllElements();
        rightSelected = -1;
    }

    public void setRightText(int index, String value) {
        int count = leftItems.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = (MenuItem) rightItems.elementAt(i);
            if (item.index == index) {
                item.label = value;
                layoutColumns();
                break;
            }
        }
    }

    /**
     * Returns the value half of the selected row, or null while a button or nothing is selected.
     */
    public MenuItem getSelectedItem() {
        MenuItem item = null;

        if (rightSelected != -1)
            item = (MenuItem) rightItems.elementAt(rightSelected);

        return item;
    }

    /**
     * Searches the buttons in items, not the rows: the last button with a matching index becomes
     * selected and any row selection is dropped; no match leaves the selection alone.
     */
    public void selectRow(int index) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item.index == index) {
                leftSelected = i;
                rightSelected = -1;
            }
        }
    }

    /**
     * The order is buttons, then rows, then back to the first button. With 2 buttons and 3 rows,
     * button 1 goes to row 0 and row 2 goes to button 0. With no rows, the last button wraps to
     * the first, and with nothing selected nothing changes.
     */
    public void moveDown() {
        int count = items.size();
        int countRight = leftItems.size();

        if (leftSelected != -1) {
            if (leftSelected < count - 1) {
                leftSelected++;
            } else if (countRight == 0) {
                // With no rows, the first button follows the last.
                leftSelected = 0;
            } else {
                leftSelected = -1;
                rightSelected = 0;
            }
        } else if (rightSelected != -1) {
            if (rightSelected < countRight - 1) {
                rightSelected++;
            } else {
                rightSelected = -1;
                leftSelected = 0;
            }
        } else {
            leftSelected = -1;
            rightSelected = -1;
        }
    }

    /**
     * The reverse of moveDown: the first button goes to the last row, and row 0 goes to the last
     * button. With no rows, leaving the first button sets rightSelected to -1, so nothing is
     * selected.
     */
    public void moveUp() {
        int count = items.size();
        int countRight = leftItems.size();

        if (leftSelected != -1) {
            if (leftSelected > 0) {
                leftSelected--;
            } else {
                leftSelected = -1;
                rightSelected = countRight - 1;
            }
        } else if (rightSelected != -1) {
            if (rightSelected > 0) {
                rightSelected--;
            } else {
                rightSelected = -1;
                leftSelected = count - 1;
            }
        } else {
            leftSelected = -1;
            rightSelected = -1;
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        paintColumns(g);
    }

    //
    // Layout methods
    //
    public void layoutItems() {
        int menuWidth = width - 2 * margin;
        int n = items.size();
        int w = 0;

        for (int i = 0; i < n; i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (systemFont != null)
                item.width = systemFont.stringWidth(item.label);
            else
                item.width = menuFont.stringWidth(item.label);
            item.height = itemHeight;

            w += item.width;
        }

        // Equal gaps s go before, between and after the buttons. With menuWidth 170 and buttons 40
        // and 30 wide, s = (170 - 70) / 3 = 33, so the buttons start at margin + 33 and margin +
        // 106.
        int s = (menuWidth - w) / (n + 1);
        int x = margin + s;
        // Buttons sit along the bottom, inside zOrder and itemPadding.
        int y = height - zOrder - itemHeight - itemPadding;

        for (int i = 0; i < n; i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            item.x = x;
            item.y = y;

            x += item.width + s;
        }
    }

    public void layoutColumns() {
        // select first element if none selected
        if (leftItems.size() > 0 && rightSelected == -1 && leftSelected == -1) {
            rightSelected = 0;
        } else
            // select last item if selected is out of range
            if (rightSelected >= leftItems.size())
                rightSelected = leftItems.size() - 1;

        Font oldFont = null;
        int leftWidth = 0;
        int rightWidth = 0;
        int n = leftItems.size();
        int y;

        for (int i = 0; i < n; i++) {
            MenuItem item = (MenuItem) leftItems.elementAt(i);
            item.height = leftRowHeight;
            if (leftFont == null)
                item.width = leftMetrics.stringWidth(item.label);
            else
                item.width = leftFont.stringWidth(item.label);
            leftWidth = Math.max(leftWidth, item.width);

            item = (MenuItem) rightItems.elementAt(i);
            item.height = rightRowHeight;
            // An empty value is measured as four X characters, so its highlight box keeps a usable
            // width.
            if (item.label.length() == 0) {
                item.width = (rightFont == null) ?
                        rightMetrics.stringWidth("XXXX") :
                        rightFont.stringWidth("XXXX");
            } else {
                item.width = (rightFont == null) ?
                        rightMetrics.stringWidth(item.label) :
                        rightFont.stringWidth(item.label);
            }
            rightWidth = Math.max(rightWidth, item.width);
        }
        rightWidth += this.gap * 2;

        int columnDivider = width / 2;
        int columnWidth = width / 2 - margin;
        // The divider stays at mid-width unless a column is wider than half the width minus the
        // margin. With width 176 and margin 3, columnWidth is 85; leftWidth 100 plus rightWidth 40
        // still fits in 170, so the pair is centred with the divider at 3 + 15 + 100 = 118. If the
        // pair doesn't fit but the left column does, the left column sits against the margin.
        if (leftWidth >= columnWidth || rightWidth >= columnWidth) {
            if (leftWidth + rightWidth < 2 * columnWidth) {
                columnDivider = margin + (2 * columnWidth - (leftWidth + rightWidth)) / 2 + leftWidth;
            } else if (leftWidth < columnWidth) {
                columnDivider = margin + leftWidth;
            }
        }

        int rowGap;
        int rowHeight = this.rowHeight;
        int itemCount = leftItems.size();
        int totalHeight = this.rowHeight * itemCount + itemCount * padding + padding;
        // This is the height left for rows after three zOrder insets, the button height and two
        // paddings.
        int clientHeight = height - 2 * zOrder - itemHeight - 2 * padding - zOrder;
        y = zOrder;
        // When the rows fit, the spare height is shared between n + 1 gaps; a gap taller than a
        // row is capped at the row height, and the block is centred instead. With clientHeight 200
        // and 5 rows of 12, rowGap = 140 / 6 = 23 is capped to 12, and the first row starts (200 -
        // 60 - 48) / 2 = 46 below zOrder. Otherwise the rows are packed with padding between them.
        if (totalHeight <= clientHeight) {
            rowGap = (clientHeight - itemCount * this.rowHeight) / (itemCount + 1);

            int gapAdjustment = rowGap;
            if (rowGap > rowHeight) {
                rowGap = rowHeight;
                gapAdjustment = (clientHeight - itemCount * this.rowHeight - (itemCount - 1) * rowHeight) / 2;
            }

            y += gapAdjustment;
        } else {
            rowGap = padding;
            y += rowGap;
        }

        int count = leftItems.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = (MenuItem) leftItems.elementAt(i);
            item.x = columnDivider - item.width;
            item.y = y + (this.rowHeight - leftRowHeight) / 2;

            item = (MenuItem) rightItems.elementAt(i);
            item.x = columnDivider + gap + 1;
            item.y = y + (this.rowHeight - rightRowHeight) / 2;

            y += this.rowHeight + rowGap;
        }
    }

    public void paintColumns(Graphics g) {
        int cx = g.getClipX(),
                cy = g.getClipY(),
                cw = g.getClipWidth(),
                ch = g.getClipHeight();

        // Drawing uses menu coordinates, clipped inside margin on the left and right and inside
        // zOrder at top and bottom; the caller's clip and colour are put back at the end.
        g.translate(x, y);
        g.setClip(margin, zOrder, width - (margin << 1), height - (zOrder << 1));
        int oldColor = g.getColor();
        g.setColor(this.leftColor);

        Font oldFont = null;
        if (leftFont != null) {
            oldFont = g.getFont();
            g.setFont(this.leftFont);
        }

        int count = leftItems.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = (MenuItem) leftItems.elementAt(i);

            if (leftFont == null)
                leftMetrics.drawString(g, item.label, item.x, item.y, Graphics.LEFT | Graphics.TOP);
            else
                g.drawString(item.label, item.x, item.y, Graphics.LEFT | Graphics.TOP);
        }

        g.translate(-x, -y);

        if (leftFont != null)
            g.setFont(oldFont);

        if (rightFont != null) {
            oldFont = g.getFont();
            g.setFont(this.rightFont);
        }

        g.setColor(this.rightColor);
        g.translate(x, y);

        count = rightItems.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = (MenuItem) rightItems.elementAt(i);

            if (rightFont == null)
                rightMetrics.drawString(g, item.label, item.x, item.y, Graphics.LEFT | Graphics.TOP);
            else
                g.drawString(item.label, item.x, item.y, Graphics.LEFT | Graphics.TOP);
        }

        g.translate(-x, -y);

        if (rightFont != null)
            g.setFont(oldFont);

        if (rightSelected != -1)
            paintHighlight(g, (MenuItem) rightItems.elementAt(rightSelected));

        g.setColor(oldColor);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Draws two nested rectangles: the outer one in highlightColor, padded by gap and padding
     * around the item, and a darker one one pixel inside it.
     */
    public void paintHighlight(Graphics g, MenuItem item) {
        int oldColor = g.getColor();
        g.setColor(this.highlightColor);
        g.translate(x, y);
        g.drawRect(item.x - gap, item.y - padding, item.width + (gap << 1), item.height + (padding << 1));
        // Halves each colour channel on its own; the mask after each shift stops a channel's low
        // bit from spilling into the next channel. 0x0400FF becomes 0x02007F.
        g.setColor(((this.highlightColor & 0xff0000) >> 1) & 0xff0000
                | ((this.highlightColor & 0xff00) >> 1) & 0xff00
                | ((this.highlightColor & 0xff) >> 1));
        g.drawRect(item.x - gap + 1, item.y - padding + 1, item.width + gap * 2 - 2, item.height + padding * 2 - 2);
        g.translate(-x, -y);
        g.setColor(oldColor);
    }
}
