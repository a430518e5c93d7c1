/*
 * Something that paints itself onto an LCDUI Graphics and reports readiness.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {

   void paint2(Graphics g);

   boolean isReady();
}
