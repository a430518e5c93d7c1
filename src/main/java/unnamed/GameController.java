package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Runs the main loop on its own thread. State 0 loads everything and moves to 1. State 1 ticks the
 * layer that matches the engine mode. State 2 saves and exits. State 4 ends the thread.
 */
public class GameController 
		implements Runnable, EventListener, Drawable, LifecycleListener {
	
	private final MIDlet midlet;
	private final GameContext engine;
	private final MainCanvas canvas;
	private final Display display;
	private final Animation gameLayer;
	private final Animation menuLayer;
	private Thread thread;
	private Worker scene;
	// 0 loading, 1 running, 2 exit requested, 3 exited, 4 paused, 5 resuming
	private int state;
	private long pausedTime;
	private long pauseStart;
	private int previousState;
	
	public GameController(MIDlet m) throws Exception {
		this.midlet = m;
		this.display = Display.getDisplay(this.midlet);
		this.canvas = new MainCanvas(this, this.display, this);
		this.canvas.setFullScreenMode(true);
		final CardDeck d = new CardDeck(this.midlet, this.canvas);
		this.engine = new GameContext(d, this.canvas, (byte) 2, (byte) 1);
		this.scene = new IntroScene(this.engine);
		this.engine.setScene(this.scene);
		this.gameLayer = new GameView(this.engine, this.canvas);
		this.menuLayer = new PlayScene(this.engine, this.canvas);
		this.state = 0;
	}
	
	public void resume() {
		try {
			this.setPaused(false);
		}
		catch (Throwable e) 	{
			e.printStackTrace();
		}
	}
	
	public void pause() {
		this.setPaused(true);
	}
	
	public void requestExit() {
		this.state = 2;
	}
	
	public void setPaused(boolean paused) {	
		// Resuming takes this branch. So does a pause request while resuming. A paused state 4 turns
		// into 5 so the loop can restore previousState.
		if (!paused || this.state == 5) {
			if (this.state == 4)
				this.state = 5;
							
			// Checked again under the lock so only one loop thread is ever started.
			if (this.thread == null) {
				synchronized (this) {
					if (this.thread == null)	{
						this.pausedTime += (System.currentTimeMillis() - this.pauseStart);
						this.thread = new Thread(this);
						this.thread.start();
					}
				}
			}
		} else if (this.state != 4) {
			// Kept so that state 5 can return to what was running before the pause. A pause
			// while already paused changes nothing.
			this.previousState = this.state;
			this.state = 4;
			this.pauseStart = System.currentTimeMillis();
		}
	}
	
	public void run() {
		try {
			while (this.thread != null) {
				synchronized (this) {
					final long ts = System.currentTimeMillis();
					switch (this.state) {
						case 0:
						// Shown here, once startApp has started the loop, and not from the constructor:
						// MicroEmulator shows a canvas at once, and its showNotify then started the loop
						// before startApp, where images could not be found. Setting the canvas that is
						// already shown makes MicroEmulator hide it, which would pause the loop.
						if (this.display.getCurrent() != this.canvas)
							this.display.setCurrent(this.canvas);
						this.canvas.redraw();
						this.scene.start();
						this.engine.prepare();
						this.engine.setSetting("Undo", "n");
						this.engine.getDeck().initialize();
						this.engine.addListener(this);
						this.gameLayer.start();
						this.menuLayer.start();
						// A pause or exit that came in while loading stays; a resume goes on running.
						if (this.state == 0)
							this.state = 1;
						else
							this.previousState = 1;
						break;
						
						case 1:
						switch (this.engine.getMode()) {
							case 2:
							this.menuLayer.tick(ts);
							break;
							
							case 4:
							this.gameLayer.tick(ts);
							break;
						}
						break;
						
						case 5:
						this.state = this.previousState;
						break;
								
						case 2:
						try {
							this.scene.stop();
							if (this.gameLayer.isFinished())
								this.gameLayer.reset();
							if (this.menuLayer.isFinished())
								this.menuLayer.reset();
							this.engine.save();
						}	catch (Throwable e) {
							e.printStackTrace();
							this.engine.showError("", e);
						}
						// The exit goes on even when the save failed, so it is not tried again each
						// pass. A null thread ends the while loop after this pass.
						this.thread = null;
						this.midlet.notifyDestroyed();
						this.state = 3;
						break;
									
						// A pause ends the thread. The next setPaused(false) starts a new one.
						case 4:
						this.thread = null;
						return;
					}
					try {
						// Waiting releases the monitor for 5 ms each pass, so other synchronized
						// calls such as onMessage can run between frames.
						this.wait(5);
					} catch (InterruptedException e) {}
				}
			}
		} catch (Throwable e)	{
			e.printStackTrace();
			this.engine.showError("", e);
		}
	}

	/**
	 * In state 1, only engine modes 2 and 4 draw a layer; other engine modes draw nothing.
	 */
	public void paint2(Graphics g) {
		switch (this.state) {
			case 0:		
			if (this.display.getCurrent() == this.canvas)
				this.drawStatus(g, "LOADING...");
			break;
			
			case 1:
			switch (this.engine.getMode()) {
				case 2:
				this.menuLayer.paint2(g);
				return;
				
				case 4:
				this.gameLayer.paint2(g);
				return;
			}
			break;
								
			case 2:
			case 3:
			this.drawStatus(g, "EXITING...");
			break;
		}
	}
	
	/**
	 * Centres the text horizontally, 3 px above the bottom of the clip. For example, a 176 px clip
	 * and 60 px text give x = 58.
	 */
	private void drawStatus(Graphics g, String s) {
		final int w = g.getClipWidth();
		final int h = g.getClipHeight();
		int x;
		int y;
		if (s.equals("LOADING...")) {
			final TextMeasure f = this.engine.getFont(5);
			x = (w - f.stringWidth(s)) / 2;
			y = h - f.getHeight() - 3;
			f.drawString(g, s, x, y, 20);
		}	else {
			final TextMeasure f = this.engine.getFont(5);
			x = (w - f.stringWidth(s)) / 2;
			y = h - f.getHeight() - 3;
			f.drawString(g, s, x, y, 20);
		}
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * Only screen 9 is handled. The exit itself happens on the loop's next pass.
	 */
	public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
		switch (screen) {
			case 9:
			this.requestExit();
			break;
		}
	}

	public synchronized void onMessage(String message, String status, String lastOperation) {}
}
