package unnamed;

import javax.microedition.lcdui.Screen;

/**
 * Indexed cells with state and values, shown on an LCDUI Screen through attach.
 */
public interface ScreenView {

   int getSize();

   int getIndex();

   int getCellState(int index);

   int[] getCellValues(int index);

   void reset();

   void setIndex(int index);

   void setSize(int size);

   void setStep(int step);

   void attach(Screen target);
}
