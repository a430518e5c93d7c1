/*
 * start builds a fresh ValueHolder and six screens that all share it, each registered both for
 * drawing and for ticking. reset empties both lists, and isFinished reports true while any child
 * exists. tick needs start to have run, since stats is null before that.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Menu layer. Each tick stores the polled input in the shared ValueHolder, then ticks every child.
 */
public class PlayScene implements Animation {
	
	private final GameContext engine;
	private final ScreenView screen;
	private final DrawableGroup layers;
	private final Vector children;
	private ValueHolder stats;
	private long startTime;
	
	public PlayScene(GameContext c, ScreenView s) {
		this.engine = c;
		this.screen = s;
		this.children = new Vector(10);
		this.layers = new DrawableGroup();
		this.startTime = System.currentTimeMillis();
	}

	public void paint2(Graphics g) {
		this.layers.paint(g, 0, 0);	
	}

	public boolean isReady() {
		return true;
	}

	public void tick(long ts) {
		// Times passed to children are ms since construction, cast to int.
		final int ts2 = (int) (ts - this.startTime);
		// The polled action is stored every tick, even when it is 0, so a key that no child takes
		// during this tick's updates is overwritten on the next.
		this.applyStat(this.screen.pollAction(ts2), ts2, ts);
		this.applyValues(this.screen.pollPointer(ts2), ts2, ts);
		for (int i = 0; i < this.children.size(); i++)
			((CommandHandler) this.children.elementAt(i)).update(ts2);
		this.screen.redraw();
	}
	
	public void start() {
		this.rebuild();
		
	}

	public void reset() {
		this.layers.clear();
		this.children.removeAllElements();
	}

	public boolean isFinished() {
		return this.children.size() > 0;
	}
	
	private void rebuild() {
		this.layers.clear();
		this.children.removeAllElements();
		this.stats = new ValueHolder(this.engine);
		final StatusScreen status = new StatusScreen(this.engine, this.stats);
		final SettingsScreen settings = new SettingsScreen(this.engine, this.stats);
		final MenuScreen menu = new MenuScreen(this.engine, this.stats);
		final HelpScreen help = new HelpScreen(this.engine, this.stats);
		final ScoreScreen scores = new ScoreScreen(this.engine, this.stats);
		final TimerScreen splash = new TimerScreen(this.engine, this.stats);
		this.layers.add(status);
		this.layers.add(settings);
		this.layers.add(menu);
		this.layers.add(help);
		this.layers.add(scores);
		this.layers.add(splash);
		// The holder's update does nothing; every screen added after it reads the key it holds.
		this.children.addElement(this.stats);
		this.children.addElement(status);
		this.children.addElement(settings);
		this.children.addElement(menu);
		this.children.addElement(help);
		this.children.addElement(scores);
		this.children.addElement(splash);
	}

	private void applyStat(int key, int timeDelta, long timeStamp) {
		this.stats.setValue(key, timeDelta, timeStamp);
	}

	private void applyValues(int[] params, int timeDelta, long timeStamp) {
		if (params != null)
			this.stats.setValues(params, timeDelta, timeStamp);
	}
	
}
