/*
 * Holds one playing card: its suit and face as indexes into SUIT_VALUES and FACE_VALUES, and a
 * colour group derived from the suit. Its own image is cut from a shared sheet at construction.
 * draw paints that image with its top-left corner at the given point, and the getters map the
 * indexes back to values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Card {
    //
    // Public constants
    //
    public static final int []              SUIT_VALUES         = new int [] {1, 2, 3, 4};
    public static final int []              FACE_VALUES         = new int [] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

    //
    // Private members
    //
    private final int suitIndex;
    private final int faceIndex;
    private int color;
    private int hash = 0;
    private Image image;

    //
    // Constructor
    //
    public Card(int suitIndex, int faceIndex, Image src, int sx, int sy, int sw, int sh) {
        this.suitIndex = suitIndex;
        this.faceIndex = faceIndex;

        // Suit values 1 and 2 give colour 1, and values 3 and 4 give colour 2; suitIndex must lie
        // in 0..3 because it indexes SUIT_VALUES before the switch.
        switch (Card.SUIT_VALUES[this.suitIndex]) {
            case 1 : color = 1;    break;
            case 2 : color = 1;    break;
            case 3 : color = 2;    break;
            case 4 : color = 2;    break;
            default: color = 1;    break;
        }
        image = Image.createImage(src, sx, sy, sw, sh, 0);
    }

    //
    // Public methods
    //
    public void draw(Graphics g, int x, int y) {
        g.drawImage(image, x, y, Graphics.LEFT|Graphics.TOP);
    }

    public final int getSuit() {
        return Card.SUIT_VALUES[suitIndex];
    }

    public final int getFace() {
        return Card.FACE_VALUES[faceIndex];
    }

    public final int getColor() {
        return color;
    }

    /**
     * The hash is cached after first use: suitIndex 2 and faceIndex 11 give 20 + 1100 = 1120. Only
     * indexes 0 and 0 give 0, which is then recomputed on each call.
     */
    public int hashCode() {
        if (hash == 0)
            hash = suitIndex*10 + faceIndex*100;
        return hash;
    }

    public boolean equals(Object o) {
        return o == this;
    }

    public String toString() {
        return new StringBuffer().append("Card[")
                .append("suitIndex = ").append(getSuit())
                .append(", faceIndex = ").append(getFace())
                .append(", ").append("color = ").append(getColor()).append("]")
                .toString();
    }

}
