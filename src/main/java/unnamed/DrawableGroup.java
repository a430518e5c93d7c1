/*
 * Keeps an ordered list of Drawables and paints them inside a view rectangle. add moves an item to
 * the end of the list, removing any earlier copy, and grows the array by four slots when it is
 * full. paint walks the list from last to first, so items added earlier are painted later and
 * cover newer ones; items whose isReady is false are skipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DrawableGroup {
    //
    // Private members
    //
    private int count;
    private Drawable[] items = new Drawable[8];
    private int originX, originY, viewWidth, viewHeight;

    //
    // Constructor
    //
    public DrawableGroup() {
        // Starts with an effectively unlimited view, so nothing is clipped until setBounds is
        // called.
        setBounds(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    //
    // Public methods
    //
    public void add(Drawable item) {
        remove(item);
        insertAt(item, count);
    }

    public void clear() {
        for (int i = count; --i >= 0;)
            items[i] = null;

        this.count = 0;
    }

    public void paint(Graphics g, int originX, int originY) {
        int clipX = g.getClipX(),
                clipY = g.getClipY(),
                clipWidth = g.getClipWidth(),
                clipHeight = g.getClipHeight();

        // Shifts drawing so the group point (this.originX, this.originY) lands on the given screen
        // point, then narrows the clip to the view there; both steps are undone after the loop, so
        // the caller's Graphics translation and clip come back unchanged.
        g.translate(originX - this.originX, originY - this.originY);
        g.clipRect(this.originX, this.originY, viewWidth, viewHeight);

        for (int i = count; --i >= 0;) {
            Drawable item = items[i];

            if (item.isReady())
                item.paint2(g);
        }

        g.translate(-originX + this.originX, -originY + this.originY);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void setBounds(int x, int y, int width, int height) {
        if (width < 0 || height < 0)
            throw new IllegalArgumentException();

        originX = x;
        originY = y;
        viewWidth = width;
        viewHeight = height;
    }

    //
    // Private methods
    //
    private void insertAt(Drawable item, int index) {
        if (count == items.length) {
            Drawable array[] = new Drawable[count + 4];

            System.arraycopy(items, 0, array, 0, count);
            System.arraycopy(items, index, array, index + 1, count - index);

            items = array;
        } else {
            System.arraycopy(items, index, items, index + 1, count - index);
        }

        items[index] = item;
        count++;
    }

    private void remove(Drawable item) {
        if (item == null)
            throw new NullPointerException();

        for (int i = count; --i >= 0;)
            if (items[i] == item)
                removeAt(i);
    }

    private void removeAt(int index) {
        System.arraycopy(items, index + 1, items, index, count - index - 1);

        items[--count] = null;
    }
}
