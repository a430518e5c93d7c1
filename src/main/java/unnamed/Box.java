/*
 * Holds a rectangle's position, size, inset and colours, and paints a filled background and a
 * border into a MIDP Graphics. When setImages has supplied both a corner image and an edge tile,
 * the border is built from those two images, rotated into place around the rectangle. Otherwise it
 * is drawn as three nested one-pixel outlines. paint puts back the colour, clip and translation it
 * changes, so callers can paint several boxes in a row with the same Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// ---------------------------------------------------------------
// Base class for UI elements
// ---------------------------------------------------------------

/**
 * Rectangular UI element with an optional border and background.
 */
public abstract class Box {

    public boolean hasBorder;      // draws border
    public int borderColor;
    public boolean hasBackground;  // draws background
    public int fillColor;
    public int x, y;               // top-left position
    public int width, height;      // outer dimensions
    public int margin;             // content inset
    /**
     * paint does not read this value.
     */
    public int zOrder;

    public boolean visible;
    private Image cornerImage;    // 8-piece border corner
    private Image tileImage;      // 8-piece border edge tile
    /**
     * True only when both images are non-null, so passing one null image makes paint fall back to
     * plain rectangles.
     */
    private boolean hasImages;     // both images set

    /**
     * Images start unset, so a new box draws its border as rectangles until setImages is called.
     */
    public Box(int x, int y, int width, int height, int margin,
               int z, boolean border, int borderColor,
               boolean bg, int fillColor, boolean visible) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.margin = margin;
        this.zOrder = z;
        this.hasBorder = border;
        this.borderColor = borderColor;
        this.hasBackground = bg;
        this.fillColor = fillColor;
        this.visible = visible;
    }

    /**
     * Only position and size change; margin, colours and images are kept.
     */
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setImages(Image corner, Image tile) {
        this.cornerImage = corner;
        this.tileImage = tile;
        this.hasImages = (this.cornerImage != null && this.tileImage != null);
    }

    public void paint(Graphics graphics) {
        if (hasBackground) {
            // The caller's drawing colour is saved and restored, so code painting after the box is
            // unaffected.
            int saved = graphics.getColor();
            graphics.setColor(fillColor);
            graphics.fillRect(x, y, width, height);
            graphics.setColor(saved);
        }
        if (hasBorder) {
            if (hasImages) {
                // save clip, draw border with 8-piece approach
                int cx = graphics.getClipX(),
                    cy = graphics.getClipY(),
                    cw = graphics.getClipWidth(),
                    ch = graphics.getClipHeight();
                // Clipping to the box keeps tiles that overrun on their last repeat inside the
                // rectangle, and the translation makes every tile and corner coordinate relative
                // to the box's top-left.
                graphics.setClip(x, y, width, height);
                graphics.translate(x, y);
                int tileW = tileImage.getWidth(), tileH = tileImage.getHeight();
                int hEnd = width - cornerImage.getWidth();
                // Tiles repeat across the top while hc <= width - cornerWidth, and the bottom row
                // uses the same tile rotated 180° and anchored bottom-left; e.g. width 50, corner
                // 8 and tile 6 put tiles at 0, 6, …, 42, and the corners drawn afterwards cover
                // the ends.
                for (int hc = 0; hc <= hEnd; hc += tileW) {
                    graphics.drawRegion(tileImage, 0, 0, tileW, tileH,
                            Sprite.TRANS_NONE, hc, 0, 0);
                    graphics.drawRegion(tileImage, 0, 0, tileW, tileH,
                            Sprite.TRANS_ROT180,
                            hc, height, Graphics.BOTTOM | Graphics.LEFT);
                }
                int vEnd = height - cornerImage.getWidth();
                // The sides also step by the tile's width, because a 90° rotation turns that width
                // into height; the right side sits at width - tileH because the rotated tile is
                // tileH wide.
                for (int vc = 0; vc <= vEnd; vc += tileW) {
                    graphics.drawRegion(tileImage, 0, 0, tileW, tileH,
                            Sprite.TRANS_ROT270, 0, vc, 0);
                    graphics.drawRegion(tileImage, 0, 0, tileW, tileH,
                            Sprite.TRANS_ROT90, width - tileH, vc, 0);
                }
                // Corners are drawn last so they cover the tile ends; each one is the same image,
                // rotated in 90° steps and anchored to its own corner of the box.
                graphics.drawRegion(cornerImage, 0, 0,
                        cornerImage.getWidth(), cornerImage.getHeight(),
                        Sprite.TRANS_NONE, 0, 0, 0);
                graphics.drawRegion(cornerImage, 0, 0,
                        cornerImage.getWidth(), cornerImage.getHeight(),
                        Sprite.TRANS_ROT90, width, 0, Graphics.TOP | Graphics.RIGHT);
                graphics.drawRegion(cornerImage, 0, 0,
                        cornerImage.getWidth(), cornerImage.getHeight(),
                        Sprite.TRANS_ROT180,
                        width, height, Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawRegion(cornerImage, 0, 0,
                        cornerImage.getWidth(), cornerImage.getHeight(),
                        Sprite.TRANS_ROT270, 0, height, Graphics.BOTTOM | Graphics.LEFT);
                // Both the translation and the caller's clip must be undone here, or whatever is
                // painted next would be shifted or clipped to this box.
                graphics.translate(-x, -y);
                graphics.setClip(cx, cy, cw, ch);
            } else {
                int saved = graphics.getColor();
                graphics.setColor(borderColor);
                // The outline in the border colour lies just inside the rectangle, the gap in the
                // fill colour (or 0 without a background) lies one pixel outside, and the last
                // outline in the border colour lies two pixels out, spanning x-2 to x+width+1.
                graphics.drawRect(x, y, width - 1, height - 1);
                graphics.setColor(hasBackground ? fillColor : 0);
                graphics.drawRect(x - 1, y - 1, width + 1, height + 1);
                graphics.setColor(borderColor);
                graphics.drawRect(x - 2, y - 2, width + 3, height + 3);
                graphics.setColor(saved);
            }
        }
    }
}
