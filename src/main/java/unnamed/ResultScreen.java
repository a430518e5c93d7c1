/*
 * Shows a centred end-of-game message while the engine state is 105: two solved lines or GAME
 * OVER, chosen by the model. It saves once after the message has been painted. When the state
 * leaves 105 it clears the lines and flags, so the next round builds the message again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ResultScreen 
		implements CommandHandler, Drawable {
	
	private final GameModel model;
	private final ScreenView config;
	private final CardDeck resources;
	private final GameContext engine;
	private final TextMeasure font;
	private Vector lines;
	private int width;
	private int height;
	private boolean committed;
	private boolean hasLines;
	
	public ResultScreen(GameContext c, GameModel m) {
		this.model = m;
		this.engine = c;
		this.resources = this.engine.getDeck();
		this.config = this.engine.getView();
		this.lines = new Vector();
		this.width = this.engine.getView().getScreenWidth();
		this.height = this.engine.getView().getScreenHeight();
		this.font = this.engine.getFont(5);
	}
	
	public boolean isReady() {
		return this.engine.getState() == 105;
	}

	public void paint2(Graphics g) {
		// Lines are centred as a block: 2 lines of 12 px on a 160 px screen start at y = 68.
		int y = (this.height - this.font.getHeight() * this.lines.size()) / 2;
		final int num_lines = this.lines.size();
		for (int i = 0; i < num_lines; i++) {
			final String s = this.lines.elementAt(i).toString();
			final int w = this.font.stringWidth(s);
			final int x = (resources.getScreenWidth() - w) / 2;						
			this.font.drawString(g, s, x, y, 20);
			y += this.font.getHeight();
		}
		// hasLines is set only here, so the save in update waits until the message has been
		// painted once.
		if (this.lines.size() > 0)
			this.hasLines = true;
	}
	
	public void update(int ts) {
		if (this.isReady()) {
			if (this.lines.size() == 0) {
				if (this.model.isSolved()) {
					this.lines.addElement("SOLVED!");
					this.lines.addElement("CONGRATULATIONS!");
				}	else
				  this.lines.addElement("GAME OVER");
			}
			if (this.hasLines && !this.committed)	{
				try {
					this.engine.save();
				}	catch (Exception e)	{
					e.printStackTrace();
				}
				// Marked done even when the save throws, so it is not retried every tick.
				this.committed = true;
			}	
		} else {
			if (this.lines.size() > 0) {
				this.lines.removeAllElements();
				this.committed = false;
				this.hasLines = false;
			}
		}
	}
	
}
