/*
 * Sprite animated by a Sequencer: setSequence loads its frame list and current frame, and update
 * advances the sequencer and shows the new frame once it reports ready.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedSprite extends Sprite implements CommandHandler {
	
	private Sequencer frames;

	public AnimatedSprite(Image img, int w, int h) {
		super(img, w, h);
	}

	public AnimatedSprite(AnimatedSprite sprite, int index) {
		super(sprite);
		if (sprite.frames != null)
			this.setSequence(sprite.frames.atRow(index));
	}
	
	public void setSequence(Sequencer arr) {
		this.frames = arr;
		this.setFrameSequence(this.frames.getDurations());
		this.setFrame(this.frames.currentFrame());
	}
	
	public void update(int ts) {
		// Without a sequence, update leaves the frame as it is.
		if (this.frames != null) {
			this.frames.update(ts);
			if (this.frames.isReady())
				this.setFrame(this.frames.currentFrame());
		}
	}
	
}
