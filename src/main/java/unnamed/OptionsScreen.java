/*
 * Dialog layer active while the engine state is 109. A command for screen 109 in mode 4 reads the
 * engine's Options choice and fills one of two widgets. Count 1 uses a full-screen TextScroller
 * with the choice's title; count 2 uses a centred MenuBase sized to the labels. Each update
 * animates the cursor and polls one action to move the selection. Action 8 stores the chosen label
 * in the choice and shows the choice's mode and screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class OptionsScreen 
		implements CommandHandler, Drawable, EventListener {
	
	private final GameModel model;
	private final ScreenView config;
	private final GameContext engine;
	private final CardDeck resources;
	private final TextMeasure font;
	private final TextScroller menu;
	private final MenuBase optionsList;
	private final int screenWidth;
	private final int screenHeight;
	private byte returnMode;
	private byte returnScreen;
	private AnimatedSprite cursor;
	private Options selection;
	
	public OptionsScreen(GameContext c, GameModel m) {
		this.model = m;
		this.engine = c;
		this.resources = this.engine.getDeck();
		this.engine.addListener(this);
		this.config = this.engine.getView();
		this.screenWidth = this.engine.getView().getScreenWidth();
		this.screenHeight = this.engine.getView().getScreenHeight();
		this.font = this.engine.getFont(2);	
		final int s = font.getHeight();
		// Placeholder sizing for the first text box: five lines high and the placeholder text plus
		// 30 px wide, each capped at screen size minus 2; with a 12 px font on a 160 px high
		// screen, h is 60.
		final int h = Math.min(this.screenHeight - 2, s * 5);
		final int w = Math.min(this.screenWidth - 2, font.stringWidth("NO SUCH MOVE") + 30);
		this.menu = new TextScroller((this.screenWidth - w) / 2, 
				(this.screenHeight - h) / 2, w, h, 10, 10, true, 0xFFFFFF, true, 0, 0,
				this.font, 0xFFFFFF, this.font);
		this.menu.addItem(201, 0, "OK");
		this.menu.setText("NO SUCH MOVE");
		this.cursor = this.resources.getSprite(2);
		this.menu.setCursor(this.cursor, true);
		this.menu.setImages(this.resources.getImage(5), 
				this.resources.getImage(6));
		final int h2 = s * 4;
		// The list is as wide as the title text plus two cursor widths and 20 px, the same rule
		// onCommand applies to the widest label.
		final int w2 = Math.min(this.screenWidth - 2, font.stringWidth("OPTIONS") + cursor.getWidth() * 2 + 20);
		this.optionsList = new MenuBase((this.screenWidth - w2) / 2, 
				(this.screenHeight - h2) / 2, w2, h2, 5, 5, true, 0xFFFFFF, true, 0, 0x0400FF,
				this.font);
		this.optionsList.layoutMode = 0;
		this.optionsList.setCursor(this.cursor, true);
		this.optionsList.setImages(this.resources.getImage(5), 
				this.resources.getImage(6));
	}
	
	public boolean isReady() {
		return this.engine.getState() == 109;
	}
	
	public void paint2(Graphics g) {
		if (this.selection != null) {
			switch (this.selection.getCount()) {
				case 1:
				this.menu.draw(g);
				break;
				
				case 2:
				this.optionsList.draw(g);
				break;
			}
		}
	}

	public void update(int ts) {
		if (this.isReady()) {
			this.cursor.update(ts);
			// Count 1 uses the text box, where actions 1 and 6 scroll and 2 and 5 step; count 2
			// uses the list, where both pairs only step.
			if (this.selection.getCount() == 1) {
				switch (this.config.pollAction(ts)) {
					case 1:
					this.menu.scrollUp();
					break;
					
					case 2:
					this.menu.previous();
					break;
					
					case 5:
					this.menu.next();
					break;
					
					case 6:
					this.menu.scrollDown();
					break;
					
					case 8:
					this.applyChoice(ts);
					break;
				}	
			} else if (this.selection.getCount() == 2) {
				switch (this.config.pollAction(ts)) {
					case 1:
					case 2:
					this.optionsList.previous();
					break;
					
					case 5:
					case 6:
					this.optionsList.next();
					break;
					
					case 8:
					this.applyChoice(ts);
					break;
				}
			}
		}
	}
	
	/**
	 * Reads the label from whichever widget matches the count. It stores that label in the choice,
	 * then shows the choice's mode and screen.
	 */
	private void applyChoice(int ts) {
		if (this.selection != null) {
			String s = null;
			if (this.selection.getCount() == 1)
				s = this.menu.getSelectedItem().label;
			else
				s = this.optionsList.getSelectedItem().label;
			this.selection.setEntry(s, ts);
			this.engine.showScreen(this.selection.getMode(), this.selection.getScreen());
		}
	}

	public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
		// Only screen 109 in mode 4 rebuilds the widgets. Other screens are ignored.
		if (mode == 4 && screen == 109) {
			this.returnMode = previousMode; 
			this.returnScreen = previousScreen;
			// The choice is read again on each such command, so the widgets show its current
			// labels.
			this.selection = this.engine.getChoice();
			if (this.selection != null) {
				final String[] s = this.selection.getLabels();
				if (this.selection.getCount() == 1) {
					this.menu.removeItems();
					this.menu.setBounds(0, 0, this.screenWidth, this.screenHeight);
					// Item ids start at 200, so select(200) picks the first label.
					for (int i = 0; i < s.length; i++){
						this.menu.addItem(200 + i, i, s[i]);
					}
					this.menu.select(200);
					this.menu.setText(this.selection.getTitle());
					this.menu.autoSize();
				} else if (this.selection.getCount() == 2) {
					this.optionsList.removeItems();
					int max_length = 0;
					for (int i = 0; i < s.length; i++)
						max_length = Math.max(max_length, this.font.stringWidth(s[i]));
					// Labels plus three lines, capped at screen height minus 2. For example, 4 labels
					// at 12 px give 84.
					final int h2 = Math.min(this.screenHeight - 2, this.font.getHeight() * (s.length + 3));
					// With the widest label at 50 px and a 20 px cursor, w2 is 50 + 40 + 20 = 110,
					// capped at screen width minus 2, and the list is centred.
					final int w2 = Math.min(this.screenWidth - 2, max_length + cursor.getWidth() * 2 + 20);
					this.optionsList.setBounds((this.screenWidth - w2) / 2, 
							(this.screenHeight - h2) / 2, w2, h2);
					for (int i = 0; i < s.length; i++)
						this.optionsList.addItem(200 + i, i, s[i]);
					this.optionsList.select(200);
				}
			}
		}		
	}

	public void onMessage(String score, String message, String resource_path) {}
	
}
