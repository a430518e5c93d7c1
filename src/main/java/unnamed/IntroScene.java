package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The splash's timer: once started, it leaves the splash (2, 1) for the title menu (2, 2) after
 * SPLASH_TIME ms, unless a key has already done so.
 */
public class IntroScene implements Worker {

	private static final long SPLASH_TIME = 2000;

	private final GameContext engine;
	private Timer timer;

	public IntroScene(GameContext c) {
		this.engine = c;
	}

	public void start() {
		this.stop();
		this.timer = new Timer();
		this.timer.schedule(new TimerTask() {
			public void run() {
				if (engine.getMode() == 2 && engine.getState() == 1)
					engine.showScreen((byte) 2, (byte) 2);
			}
		}, SPLASH_TIME);
	}

	public void stop() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}
}
