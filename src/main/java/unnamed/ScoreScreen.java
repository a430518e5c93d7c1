package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The engine's Selector: counts SOLVED and LOST deals in the settings, so save() keeps them, and
 * labels them for the scores screen. It draws nothing itself.
 */
public class ScoreScreen
		implements Selector, CommandHandler, Drawable {

	private final GameContext engine;

	public ScoreScreen(GameContext c, ValueHolder e) {
		this.engine = c;
		this.engine.setSelector(this);
	}

	public String getLabel(Integer choice) {
		if (choice.equals(SOLVED))
			return "SOLVED " + this.count("SOLVED");
		if (choice.equals(LOST))
			return "LOST " + this.count("LOST");
		return null;
	}

	public void select(Integer choice) {
		if (choice.equals(SOLVED))
			this.engine.setSetting("SOLVED", String.valueOf(this.count("SOLVED") + 1));
		else if (choice.equals(LOST))
			this.engine.setSetting("LOST", String.valueOf(this.count("LOST") + 1));
	}

	/**
	 * A missing or unreadable count is 0.
	 */
	private int count(String key) {
		try {
			return Integer.parseInt(this.engine.getSetting(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public void update(int t) {}

	public boolean isReady() {
		return false;
	}

	public void paint2(Graphics g) {}
}
