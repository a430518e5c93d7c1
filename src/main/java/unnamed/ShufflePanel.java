/*
 * Shows a centred SHUFFLING... message while the game is in state 101, then moves to mode 4,
 * screen 103. paint2 marks that the message has been drawn, and only after that does update call
 * game.save once, poll the view for an action, and change screen on action 8 or after more than
 * 800 ms. Leaving state 101 clears the flags for the next visit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ShufflePanel implements CommandHandler, Drawable {
    //
    // Private members
    //
    private final GameModel state;
    private final ScreenView controller;
    private final GameContext game;
    private final CardDeck deck;
    private final TextMeasure font;

    private int screenWidth;
    private int screenHeight;

    private boolean saved;
    private boolean shuffling;
    private int startTime;

    //
    // Constructor
    //
    public ShufflePanel(GameContext game, GameModel state) {
        this.state = state;
        this.game = game;
        this.deck = this.game.getDeck();
        this.controller = this.game.getView();

        screenWidth = game.getView().getScreenWidth();
        screenHeight = game.getView().getScreenHeight();
        font = this.game.getFont(5);
    }

    //
    // Drawable methods
    //
    public boolean isReady() {
        return game.getState() == 101;
    }

    public void paint2(Graphics g) {
        String text = "SHUFFLING...";
        int textWidth = font.stringWidth(text);
        int textHeight = font.getHeight();
        int tx = (screenWidth  - font.stringWidth(text))  / 2;
        // Centres vertically as if the text were two lines tall, so it sits half a line above the
        // middle.
        int ty = (screenHeight - 2 * font.getHeight() ) / 2;

        g.translate(tx, ty);
        font.drawString(g, text, 0, 0, Graphics.LEFT|Graphics.TOP);
        g.translate(-tx, -ty);
        shuffling = true;
    }

    public void update(int t) {
        if (this.isReady()) {
            // startTime 0 marks the timer as unset, so the 800 ms count starts at the first update
            // in state 101, which can come before the first paint.
            if (startTime == 0)
                startTime = t;

            if (shuffling) {
                // saved makes the settings save run once per stay in state 101. A failed save is
                // only printed, and the screen still moves on.
                if (!saved) {
                    try {
                        game.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    saved = true;
                }

                int status = controller.pollAction(t);

                switch (status) {
                    case 8:    game.showScreen((byte) 4, (byte) 103);   break;
                }

                // Leaves after more than 800 ms even without action 8. The command
                // repeats on every update until the state changes.
                if (t - startTime > 800)
                    game.showScreen((byte) 4, (byte) 103);
            }
        } else
            if (saved) {
                saved = false;
                shuffling = false;
                startTime = 0;
            }
    }
}
