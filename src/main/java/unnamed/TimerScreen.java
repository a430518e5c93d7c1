package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash, screen 1: the deck's icon in the middle of the screen. A key goes on to the title
 * menu at once; otherwise IntroScene does after its fixed time.
 */
public class TimerScreen
		implements CommandHandler, Drawable {

	private final ValueHolder holder;
	private final GameContext engine;
	private final Image icon;

	public TimerScreen(GameContext c, ValueHolder e) {
		this.holder = e;
		this.engine = c;
		this.icon = this.engine.getDeck().getImage(3);
	}

	public boolean isReady() {
		return this.engine.getState() == 1;
	}

	public void paint2(Graphics g) {
		g.drawImage(this.icon, this.engine.getView().getScreenWidth() / 2,
				this.engine.getView().getScreenHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public void update(int ts) {
		if (this.isReady() && this.holder.takeValue() != 0)
			this.engine.showScreen((byte) 2, (byte) 2);
	}
}
