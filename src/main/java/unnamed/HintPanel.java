package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HintPanel implements CommandHandler, Drawable, EventListener {
    //
    // Private members
    //
    private final GameModel model;
    private ScreenView view;
    private final GameContext game;

    private int width;
    private int height;
    private Image hintImage;
    private int imageX;
    private int imageY;

    //
    // Constructors
    //
    public HintPanel(GameContext game, GameModel model) {
        this.game = game;
        this.model = model;
        this.view = this.game.getView();
        this.width = this.game.getDeck().getScreenWidth();
        this.height = this.game.getDeck().getScreenHeight();

        this.game.addListener(this);

        hintImage = this.game.getDeck().getImage(7);
        imageX = (width - hintImage.getWidth()) / 2;
        // Centred horizontally and placed 3 pixels above the bottom edge. For example, a 240 wide
        // screen and a 100 wide image give imageX 70.
        imageY = height - hintImage.getHeight() - 3;
    }

    public void update(int t) {
    }

    //
    // Drawable methods
    //
    public void paint2(Graphics g) {
        g.drawImage(hintImage, imageX, imageY, Graphics.LEFT|Graphics.TOP);
    }

    /**
     * Visible only while the model reports active and the game is in state 103, 106 or 109.
     */
    public boolean isReady() {
        if (model.isActive())
            switch (game.getState()) {
                case 103:
                case 106:
                case 109:
                    return true;
            }
        return false;
    }

    /**
     * These checks are separate ifs, not else-if. One screen change can set the colour more than
     * once, and the last match wins.
     */
    public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
        if (mode == 4)
            switch (screen) {
                case 103:
                    view.setBackground(10312);
                    break;
            }

        if (mode == 2)
            if (previousMode == 4)
                view.setBackground(0);

        // This check ignores the mode, so screen 105 or 107 shown after any mode-4 screen resets the
        // colour to 0.
        if ((screen == 105 || screen == 107))
            if (previousMode == 4)
                view.setBackground(0);
    }

    public void onMessage(String context, String target, String message) {}
}
