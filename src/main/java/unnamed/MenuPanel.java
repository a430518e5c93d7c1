package unnamed;

/**
 * A text scroller whose text comes from a Selector's labels.
 */
public class MenuPanel extends TextScroller {

    public MenuPanel(int x, int y, int w, int h,
                     int cornerX, int cornerY,
                     boolean hasArrowBg, int arrowBgColor,
                     boolean showArrows,
                     int focusPadding, int options,
                     TextMeasure arrowFont,
                     int textColor, TextMeasure font) {
        super(x, y, w, h, cornerX, cornerY, hasArrowBg, arrowBgColor,
              showArrows, focusPadding, options, arrowFont, textColor, font);
    }

    public void clear() {
        setText("");
    }

    /**
     * One line for SOLVED, one for LOST.
     */
    public void show(Selector selector, GameContext context) {
        setText(selector.getLabel(Selector.SOLVED) + "\n"
                + selector.getLabel(Selector.LOST));
    }
}
