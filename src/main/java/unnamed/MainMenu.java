/*
 * Shows a centred, framed menu with four items, each of which opens another screen through
 * GameContext.showScreen. It acts only while the game is in state 106. On each update in that
 * state it animates the cursor and reads the view's action: it moves the selection, activates it,
 * or with -1 returns to screen 103. As a listener it also sends the game back to screen 103 when
 * screen 106 follows mode-2 screens 3, 7 or 8.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Main menu screen: SCORES / OPTIONS / HELP / FINISH.
 */
public class MainMenu implements CommandHandler, Drawable, EventListener {

    private final GameModel   model;
    private final ScreenView  input;
    private final GameContext game;
    private final CardDeck assets;
    private MenuBase         menu;
    private AnimatedSprite   cursor;
    public MainMenu(GameContext game, GameModel model) {
        this.model = model;
        this.game = game;
        this.assets = this.game.getDeck();
        this.input = this.game.getView();
        this.game.addListener(this);

        // The menu is centred in the screen.
        int width = this.game.getView().getScreenWidth();
        int height = this.game.getView().getScreenHeight();

        this.cursor = this.game.getDeck().getSprite(2);
        TextMeasure font = this.game.getFont(2);
        // The menu is eight font lines high.
        int h = 8 * font.getHeight();
        // Width fits the longest label plus the cursor sprite on both sides and 20px, capped at
        // width - 2.
        int w = Math.min(width - 2, font.stringWidth("OPTIONS") + this.cursor.getWidth() * 2 + 20);
        // Centring example: a 240px screen and w 120 give x1 = 60.
        int x1 = (width - w) / 2;
        int y1 = (height - h) / 2;
        this.menu = new MenuBase(x1, y1, w, h, 5, 5, true, 0xffffff, true, 0, 0x400FF, font);
        this.menu.layoutMode = 0;
        this.menu.setCursor(this.cursor, true);
        this.menu.setImages(this.assets.getImage(5), this.assets.getImage(6));
        this.menu.addItem(101, 1, "SCORES");
        this.menu.addItem(102, 2, "OPTIONS");
        this.menu.addItem(103, 3, "HELP");
        this.menu.addItem(104, 4, "FINISH");
        // SCORES starts selected, and activateSelection switches on the ids 101–104.
        this.menu.select(101);
    }

    // --- Lifecycle ---

    public boolean isReady() {
        // GameView switches to 106 on action -1 from state 103.
        return game.getState() == 106;
    }

    // --- Paint ---

    public void paint2(Graphics gfx) {
        menu.draw(gfx);
    }

    // --- Input ---

    public void update(int elapsed) {
        // Outside state 106 the cursor does not animate and actions are left unread.
        if (!isReady()) return;
        cursor.update(elapsed);
        // GameView does not poll actions in state 106, so while the menu is up this is the only
        // reader of them.
        switch (input.pollAction(elapsed)) {
        case -1:
            game.showScreen((byte) 4, (byte) 103);
            break;
        // Actions 1 and 2 move the selection up, 5 and 6 move it down, and 8 activates it.
        case 1: case 2:
            menu.previous();
            break;
        case 5: case 6:
            menu.next();
            break;
        case 8:
            activateSelection();
            break;
        }
    }

    // --- Command handler ---

    public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
        // Reacts only to screen 106 in mode 4, shown on the way back from mode 2.
        if (mode != 4 || screen != 106 || previousMode != 2) return;
        // Screens 3, 7 and 8 are the ones opened by SCORES, OPTIONS and HELP, so leaving any of
        // them lands back on screen 103.
        switch (previousScreen) {
        case 8: case 7: case 3:
            game.showScreen((byte) 4, (byte) 103);
            break;
        }
    }

    public void onMessage(String callId, String data, String state) {}

    // --- Private ---

    private void activateSelection() {
        MenuItem item = menu.getSelectedItem();
        // Without a selected item, activation does nothing.
        if (item == null) return;
        switch (item.index) {
        case 101:
            game.showScreen((byte) 2, (byte) 3);
            break;
        case 102:
            game.showScreen((byte) 2, (byte) 7);
            break;
        case 103:
            game.showScreen((byte) 2, (byte) 8);
            break;
        case 104:
            // The choice is recorded before screen 105 is shown.
            game.getSelector().select(Selector.LOST);
            game.showScreen((byte) 4, (byte) 105);
            break;
        }
    }
}
