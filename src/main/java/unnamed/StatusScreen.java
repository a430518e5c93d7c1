package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Title menu, screen 2: NEW GAME / SCORES / OPTIONS / HELP / EXIT, drawn like MainMenu's list.
 */
public class StatusScreen
		implements CommandHandler, Drawable {

	private final ValueHolder holder;
	private final GameContext engine;
	private final MenuBase menu;
	private final AnimatedSprite cursor;

	public StatusScreen(GameContext c, ValueHolder e) {
		this.holder = e;
		this.engine = c;
		final int w = this.engine.getView().getScreenWidth();
		final int h = this.engine.getView().getScreenHeight();
		this.cursor = this.engine.getDeck().getSprite(2);
		final TextMeasure f = this.engine.getFont(2);
		// Two font lines an item, as MainMenu's eight lines for four; the longest label sets the
		// width.
		final int h2 = Math.min(h - 2, 10 * f.getHeight());
		final int w2 = Math.min(w - 2, f.stringWidth("NEW GAME") + this.cursor.getWidth() * 2 + 20);
		this.menu = new MenuBase((w - w2) / 2, (h - h2) / 2, w2, h2, 5, 5, true, 0xFFFFFF, true, 0,
				0x0400FF, f);
		this.menu.setCursor(this.cursor, true);
		this.menu.setImages(this.engine.getDeck().getImage(5), this.engine.getDeck().getImage(6));
		// Each id is the screen the item opens: 101 in the game layer, the rest in this one.
		this.menu.addItem(101, 1, "NEW GAME");
		this.menu.addItem(3, 2, "SCORES");
		this.menu.addItem(7, 3, "OPTIONS");
		this.menu.addItem(8, 4, "HELP");
		this.menu.addItem(9, 5, "EXIT");
		this.menu.select(101);
	}

	public boolean isReady() {
		return this.engine.getState() == 2;
	}

	public void paint2(Graphics g) {
		this.menu.draw(g);
	}

	public void update(int ts) {
		if (this.isReady()) {
			this.cursor.update(ts);
			switch (this.holder.takeValue()) {
				case 1:
				case 2:
				this.menu.previous();
				break;

				case 5:
				case 6:
				this.menu.next();
				break;

				case 8:
				final int screen = this.menu.getSelectedItem().index;
				this.engine.showScreen((byte) (screen == 101 ? 4 : 2), (byte) screen);
				break;
			}
		}
	}
}
