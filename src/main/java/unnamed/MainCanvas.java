/*
 * Full-screen GameCanvas that buffers input for a polling loop and paints through a Drawable. Key
 * events store one game action, which pollAction hands out at most once per keyDelay ms. Pointer
 * presses store position and a double-tap flag, which pollPointer returns once. redraw fills the
 * background, calls the renderer and flushes. showNotify and hideNotify resume and pause the
 * listener, except around the screen switch made by attach.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.game.GameCanvas;

public class MainCanvas 
		extends GameCanvas
  	implements ScreenView {
	
	private final Display display;
	private final LifecycleListener listener;
	private Screen nextScreen;
	private int color;
	private boolean clearEnabled;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private int canvasHeight;
	private int canvasWidth;
	private int keyDelay;
	private long doubleTapMillis;
	private Graphics graphics;
	private final int[] pointerState;
	private final Drawable renderer;
	private int gameAction;
	private boolean pointerPending;
	private int lastEventTime;
	private long lastPointerTime;
	private boolean clipped;
	private boolean resuming;
	private boolean keyIdle;
	private boolean releaseQueued;
	
	public MainCanvas(Drawable renderer, Display d, LifecycleListener listener) {
		// Defaults: background 0, 130 ms between reported key actions, and a 400 ms double-tap
		// window.
		this(renderer, 0, 130, 400, d, listener);
	}
	
	public MainCanvas(Drawable renderer, int color, int keyDelay, long doubleTapMillis, Display display, LifecycleListener listener) {
		super(false);
		this.pointerState= new int[3];
		this.display = display;
		this.renderer = renderer;
		this.graphics = this.getGraphics();
		this.color = color;
		this.keyDelay = keyDelay;
		this.doubleTapMillis = doubleTapMillis;
		this.clipped = false;
		this.keyIdle = true;
		this.releaseQueued = false;
		this.listener = listener; 
		this.resuming = false;
		this.clearEnabled = true;
		// The size only grows: it takes the largest of the clip, the value so far and getHeight,
		// so a smaller later report never shrinks it.
		this.canvasHeight = Math.max(this.graphics.getClipHeight(), 
				Math.max(this.canvasHeight, this.getHeight()));
		this.canvasWidth = Math.max(this.graphics.getClipWidth(), 
				Math.max(this.canvasWidth, this.getWidth()));
	}
	
	public void keyPressed(int keyCode) {
		this.gameAction = this.getGameAction(keyCode);
		// Keys with no game action are stored as -1 so they still count as pending; keyIdle false
		// marks a press that pollAction has not yet reported.
		if (this.gameAction == 0)
			this.gameAction = -1;
		this.keyIdle = false;
	}
	
	public void keyRepeated(int keyCode) {
		this.gameAction = this.getGameAction(keyCode);
		if (this.gameAction == 0)
			this.gameAction = -1;
	}
	
	/**
	 * If the press has not been polled yet, the release is queued. pollAction still reports the
	 * key once, then clears it.
	 */
	public void keyReleased(int keyCode) {
		if (this.keyIdle)
			this.gameAction = 0;
		else
			this.releaseQueued = true;
	}
	
	public void pointerPressed(int x, int y) {
		this.pointerState[0] = x;
		this.pointerState[1] = y;
		final long ts = System.currentTimeMillis();
		// Presses at 1000 and 1300 ms with the 400 ms window set slot 2 to 1, marking a double
		// tap.
		if (ts - this.lastPointerTime < this.doubleTapMillis)
			this.pointerState[2] = 1;
		else
			this.pointerState[2] = 0;
		this.pointerPending = true;
		this.lastPointerTime = ts;
	}
	
	public void pointerDragged(int x, int y) {
		// A drag only flags the last press again; its coordinates are not stored.
		this.pointerPending = true;
	}
	
	public int[] pollPointer(int ts) {
		int[] pointer = null;
		if (this.pointerPending) {
			// The internal array itself is returned, so its contents change with the next press.
			pointer = this.pointerState;
			this.pointerPending = false;
		}
		return pointer;
	}
	
	public int pollAction(int ts) {
		int ga = this.gameAction;
		if (ga != 0) {
			// A held back action stays pending, with any queued release, until the delay has passed.
			if (ts - this.lastEventTime < this.keyDelay)
				return 0;
			else
				this.lastEventTime = ts;
			
			// These actions and -1 are reported once and then cleared; any other action, such as a
			// held direction, stays set and repeats every keyDelay ms. With 130 ms, a held action
			// reported at ts 1000 gives 0 at 1100 and repeats at 1130. Resetting lastEventTime
			// lets the next press report at once.
			if (ga == 8 || ga == 9 || ga == 10 || ga == 11 || ga == 12 || ga == -1) {
				this.gameAction = 0;
				this.lastEventTime = 0;
			}
			
			if (this.releaseQueued) {
				this.gameAction = 0;
				this.lastEventTime = 0;
				this.releaseQueued = false;
			}
			
			this.keyIdle = true;
		}
		return ga;
	}

	public void redraw() {
		this.paint(this.graphics);
		this.flushGraphics();
	}

	public int getScreenHeight() {
		return this.canvasHeight;
	}

	public int getScreenWidth() {
		return this.canvasWidth;
	}

	public void setKeyDelay(int keyDelay) {
		this.keyDelay = keyDelay;
		// Drops any pending action, so the new delay starts from a clear key state.
		this.gameAction = 0;
	}

	public void setDoubleTapTime(int doubleTapMillis) {
		this.doubleTapMillis = doubleTapMillis;
	}

	public void setBackground(int color) {
		this.color = color;
	}
	
	public void attach(Screen next) {
		this.nextScreen = next;
		// When the canvas is already shown and another screen is given, resuming marks the coming
		// hide and show as a switch, so hideNotify does not pause the loop and showNotify does not
		// resume it; showNotify clears the flag on return.
		if (this.display.getCurrent() != this || this.nextScreen == null)
			this.display.setCurrent(this);
		else {
			this.resuming = true;
			this.display.setCurrent(this.nextScreen);
		}
	}
	
	public void paint(Graphics g) {
		if (this.clearEnabled) {
			g.setColor(color);
			if (this.clipped) {
				g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
				g.fillRect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
			} else {
				g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
				g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
			}
		}		
		// The background is filled first, so the renderer draws over a blank buffer each frame.
		this.renderer.paint2(g);
	}
	
	/**
	 * A new size, as from full screen mode, brings a new off-screen buffer, so the Graphics is
	 * fetched again here and in showNotify.
	 */
	public void sizeChanged(int w, int h) {
		this.graphics = this.getGraphics();
		this.canvasHeight = Math.max(this.graphics.getClipHeight(), 
				Math.max(this.canvasHeight, this.getHeight()));
		this.canvasWidth = Math.max(this.graphics.getClipWidth(), 
				Math.max(this.canvasWidth, this.getWidth()));
	}
	
	public void showNotify() {
		this.graphics = this.getGraphics();
		this.canvasHeight = Math.max(this.graphics.getClipHeight(), 
				Math.max(this.canvasHeight, this.getHeight()));
		this.canvasWidth = Math.max(this.graphics.getClipWidth(), 
				Math.max(this.canvasWidth, this.getWidth()));
		if (this.resuming)
			this.resuming = false;
		else {
			try {
				this.listener.setPaused(false);
			}	catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	public void hideNotify() {
		if (!this.resuming) {
			try {
				this.listener.setPaused(true);
			}	catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
