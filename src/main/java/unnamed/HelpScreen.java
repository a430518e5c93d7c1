/*
 * Shows the help text in a full-screen scroller while the context is at screen 8, and returns to
 * whichever (mode, screen) opened it. The constructor registers the screen as a listener, so
 * onCommand records the previous (mode, screen) on each entry into (2, 8) and resets the text.
 * update, run on each tick, takes one value from the holder and either scrolls or leaves. isReady
 * gates update only; paint2 draws the panel whenever it is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Help, screen 8: how to play, scrolled with up and down, and BACK to the screen it came from.
 */
public class HelpScreen
		implements CommandHandler, Drawable, EventListener {

	private static final String TEXT =
			"MOVE ALL 52 CARDS TO THE FOUR FOUNDATIONS AT THE TOP RIGHT, EACH SUIT FROM ACE UP TO KING.\n"
			+ "THE ARROWS MOVE THE CURSOR. FIRE PICKS THE CARD UNDER IT; FIRE ON ANOTHER PILE PUTS IT THERE. "
			+ "FIRE ON THE SAME PILE DROPS IT.\n"
			+ "THE FOUR CELLS AT THE TOP LEFT HOLD ONE CARD EACH. A COLUMN TAKES A CARD ONE LOWER IN THE "
			+ "OTHER COLOUR; AN EMPTY COLUMN TAKES ANY CARD. A RUN MOVES TOGETHER WHEN THE EMPTY CELLS AND "
			+ "COLUMNS CAN HOLD ITS CARDS ON THE WAY.\n"
			+ "GAME A (KEY 1) UNDOES THE LAST MOVE. GAME B (KEY 3) SENDS EVERY CARD THAT CAN GO TO THE "
			+ "FOUNDATIONS.\n"
			+ "ANY OTHER KEY OPENS THE MENU: SCORES, OPTIONS, HELP AND FINISH.\n"
			+ "NUM1 TO NUM4 IN OPTIONS CHOOSE THE DEAL; KEYS SETS THE KEY REPEAT.";

	private final ValueHolder holder;
	private final GameContext engine;
	private final MenuPanel menu;
	private final AnimatedSprite cursor;
	/**
	 * Both stay 0 until the first entry into (2, 8) fills them.
	 */
	private byte returnMode;
	private byte returnScreen;

	public HelpScreen(GameContext c, ValueHolder e) {
		this.holder = e;
		this.engine = c;
		this.engine.addListener(this);
		final int w = this.engine.getView().getScreenWidth();
		final int h = this.engine.getView().getScreenHeight();
		this.menu = new MenuPanel(0, 0, w, h, 3, 3, false, 0xFFFFFF, true, 0, 0, this.engine.getFont(1),
				0xFFFFFF, this.engine.getFont(1));
		this.menu.addItem(201, 1, "BACK");
		this.menu.select(201);
		// Sets the text once here as well, so the panel has its lines before the screen is first
		// entered.
		this.menu.setText(TEXT);
		this.cursor = this.engine.getDeck().getSprite(2);
		this.menu.setCursor(this.cursor, true);
	}

	public boolean isReady() {
		return this.engine.getState() == 8;
	}

	public void paint2(Graphics g) {
		this.menu.draw(g);
	}

	public void update(int ts) {
		if (this.isReady()) {
			this.cursor.update(ts);
			// The value is taken only while screen 8 is current, so values meant for other screens
			// are not used up here.
			switch (this.holder.takeValue()) {
				case 1:
				case 2:
				this.menu.scrollUp();
				break;

				case 5:
				case 6:
				this.menu.scrollDown();
				break;

				case 8:
				// showScreen sets the new state before it tells listeners, so isReady is already
				// false on the next tick.
				this.engine.showScreen(this.returnMode, this.returnScreen);
				break;
			}
		}
	}

	/**
	 * Entering screen 8 keeps the (mode, screen) that BACK returns to, and starts at the top.
	 */
	public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
		// Only entries in the menu layer count; a (4, 8) change leaves the return target as it
		// was.
		if (mode == 2 && screen == 8) {
			this.returnMode = previousMode;
			this.returnScreen = previousScreen;
			this.menu.setText(TEXT);
		}
	}

	public void onMessage(String message, String status, String lastOperation) {}
}
