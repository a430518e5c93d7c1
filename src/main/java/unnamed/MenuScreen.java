package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Layer active while screen id is 3. It reads one key per tick from the shared ValueHolder and
 * goes back to the stored mode and screen when key 8 arrives.
 */
public class MenuScreen
		implements CommandHandler, Drawable, EventListener {
	
	private final ValueHolder holder;
	private final GameContext engine;
	private final ScreenView config;
	private MenuPanel menu;
	private byte returnMode;
	private byte returnScreen;
	private Selector selected;
	private AnimatedSprite cursor;
	
	public MenuScreen(GameContext c, ValueHolder e) {
		this.holder = e;
		this.engine = c;
		this.config = this.engine.getView();
		this.engine.addListener(this);
		int w = this.engine.getView().getScreenWidth();
		int h = this.engine.getView().getScreenHeight();
		TextMeasure f = this.engine.getFont(5);
		f.getHeight();
		menu = new MenuPanel(0, 0, w, h, 3, 3, false, 0xFFFFFF, true, 0, 0, this.engine.getFont(1), 0xFFFFFF, f);
		menu.addItem(201, 1,  "BACK");
		menu.select(201);
		cursor = this.engine.getDeck().getSprite(2);
		menu.setCursor(cursor, true);
	}

	public boolean isReady() {
		return this.engine.getState() == 3;
	}
	
	public void paint2(Graphics g) {
		menu.draw(g);
		
	}

	public void update(int ts) {
		if (this.isReady()) {
			this.cursor.update(ts);
			// Taking the key clears it, so only the first reader in a tick acts on it.
			switch (this.holder.takeValue()) {
				case 1:
				menu.scrollUp();
				break;
				
				case 2:
				menu.previous();
				break;
				
				case 5:
				menu.next();
				break;
				
				case 6:
				menu.scrollDown();
				break;
				
				case 8:
				this.engine.showScreen(this.returnMode, this.returnScreen);
				break;
			}
		}
	}

	/**
	 * Only screen 3 in mode 2 is kept. The screen shown before it waits here for the confirm key.
	 */
	public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
		if (mode == 2 && screen == 3) {
			this.selected = this.engine.getSelector();
			this.returnMode = previousMode; 
			this.returnScreen = previousScreen;
			if (this.selected != null) {
				menu.clear();
				menu.show(this.selected, engine);
			}
		}
		
	}

	public void onMessage(String message, String status, String lastOperation) {}
	
}
