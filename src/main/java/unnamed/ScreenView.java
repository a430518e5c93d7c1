package unnamed;

import javax.microedition.lcdui.Screen;

/**
 * The canvas as the game sees it: its size, the polled key action and pointer, the background
 * colour and key timing. attach shows an LCDUI Screen in its place.
 */
public interface ScreenView {

   int getScreenHeight();

   int getScreenWidth();

   int pollAction(int time);

   int[] pollPointer(int time);

   void redraw();

   void setBackground(int color);

   void setKeyDelay(int keyDelay);

   void setDoubleTapTime(int doubleTapMillis);

   void attach(Screen target);
}
