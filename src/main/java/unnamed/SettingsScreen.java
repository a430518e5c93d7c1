/*
 * Runs the settings screen shown in state 7: a MenuList of option rows plus a BACK button. Options
 * live in a flat Vector as triples of label, value array and selected index, which loadSaved
 * reconciles with the stored settings. onCommand rebuilds the rows when screen 7 opens in mode 2.
 * update turns key values into moves or a value change, and cycleOption writes each change through
 * setSetting or leaves the screen from BACK.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SettingsScreen implements CommandHandler, Drawable, EventListener {
    //
    // Private members
    //
    private final ValueHolder listener;
    private final GameContext context;
    /**
     * Option i occupies positions 3i, 3i+1 and 3i+2; each row item carries i as its index, so
     * cycleOption can find its triple.
     */
    private final Vector options = new Vector();
    private final MenuList menu;
    private byte returnMode;
    private byte returnScreen;
    private AnimatedSprite keyInput;
    //
    // Constructor
    //

    public SettingsScreen(GameContext context, ValueHolder listener) {
        this.listener = listener;
        this.context = context;

        int width = this.context.getView().getScreenWidth();
        int height = this.context.getView().getScreenHeight();

        context.addListener(this);

        int GAP_WIDTH = 3;
        int GAP_HEIGHT = 3;

        int padding = 0;
        int leftColor = 0;
        int rightColor = 0;
        menu = new MenuList(padding, padding, width - 2 * padding, height - 2 * padding,
                GAP_WIDTH, GAP_HEIGHT, false,
                // The last one marks the selected row, in the blue of the other menus.
                0, false, 0, 0x0400FF,
                this.context.getFont(1), leftColor,
                this.context.getFont(2), rightColor,
                this.context.getFont(5));

        // The options get their saved values here, but rows are only added by onCommand when
        // screen 7 is shown.
        addDefaultOptions();
        loadSaved();

        menu.addItem(201, 0, "BACK");

        keyInput = context.getDeck().getSprite(2);
        menu.setCursor(keyInput, true);
    }

    //
    // Public methods
    //
    public void addDefaultOptions() {
        addOption("KEYS", new String[]{"SOFTER", "SOFT", "NORMAL", "HARD", "HARDER"}, 0);
        addOption("NUM1", new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, 0);
        addOption("NUM2", new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, 0);
        addOption("NUM3", new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, 0);
        addOption("NUM4", new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, 0);
    }
    //
    // Drawable methods
    //

    public boolean isReady() {
        // The screen is visible only in game state 7, and update does nothing outside it.
        return context.getState() == 7;
    }

    public void paint2(Graphics g) {
        menu.draw(g);
    }

    public void update(int t) {
        if (isReady()) {
            keyInput.update(t);

            // Handles one key value per update: 1 or 2 moves up, 5 or 6 moves down, and 8 changes
            // the selected value or activates BACK; other values do nothing.
            switch (listener.takeValue()) {
                case 1:
                case 2:
                    menu.moveUp();
                    break;
                case 5:
                case 6:
                    menu.moveDown();
                    break;
                case 8:
                    cycleOption();
                    break;
            }
        }
    }

    //
    // Private methods
    //
    private void refreshRows(boolean hideLevel) {
        // Adds one row per option in triple order; a skipped LEVEL entry leaves a gap in the row
        // indexes, while the other options keep their positions in options.
        int count = options.size() / 3;
        for (int i = 0; i < count; i++) {
            String key = (String) options.elementAt(i * 3);

            if (hideLevel && key.equals("LEVEL"))
                continue;

            String[] optionValues = (String[]) options.elementAt(i * 3 + 1);
            int index = ((Integer) options.elementAt(i * 3 + 2)).intValue();
            String value = optionValues[index];

            menu.addItem(key, value, i);
        }
    }

    private void clearMenu() {
        menu.clearItems();
    }

    private void cycleOption() {
        MenuItem item = menu.getSelectedItem();
        if (item != null) {
            int index = item.index;

            String key = (String) options.elementAt(index * 3);
            String[] optionValues = (String[]) options.elementAt(index * 3 + 1);
            int oldValue = ((Integer) options.elementAt(index * 3 + 2)).intValue();
            // Wraps past the last value, so KEYS at HARDER (4) goes to (4 + 1) % 5 = 0, SOFTER.
            int newValue = (oldValue + 1) % optionValues.length;

            options.setElementAt(new Integer(newValue), index * 3 + 2);

            String value = optionValues[newValue];

            menu.setRightText(item.index, value);

            // The new value is stored under the option label straight away.
            context.setSetting(key, value);
        } else {
            // With no value row selected (BACK), this goes back to the screen shown before screen 7
            // in mode 2.
            context.showScreen(returnMode, returnScreen);
        }
    }

    private void addOption(String label, String[] values, int defaultValue) {
        options.addElement(label);
        options.addElement(values);
        options.addElement(new Integer(defaultValue));
    }

    /**
     * Brings each option's selected index in line with the stored setting. A missing setting is
     * stored as the default. A stored value found in the list becomes the selected index. A stored
     * value not in the list is replaced by the default. A stored value equal to the default leaves
     * the index unchanged.
     */
    private void loadSaved() {
        int count = options.size() / 3;

        for (int i = 0; i < count; i++) {
            String label = (String) options.elementAt(i * 3);
            String[] optionValues = (String[]) options.elementAt(i * 3 + 1);
            Integer defaultValue = (Integer) options.elementAt(i * 3 + 2);
            String currentValue = context.getSetting(label);
            String defaultString = optionValues[defaultValue.intValue()];

            if (currentValue == null) {
                context.setSetting(label, defaultString);  // save as default if doesn't exist
            } else if (!defaultString.equals(currentValue)) {
                boolean found = false;

                for (int j = 0; j < optionValues.length; j++)
                    if (optionValues[j].equals(currentValue)) {
                        options.setElementAt(new Integer(j), i * 3 + 2); // change default to previous selected value
                        found = true;
                        break;
                    }
                if (!found) {
                    context.setSetting(label, defaultString); // save as default if it is no longer a valid option
                }
            }
        }
    }

    public void onCommand(byte mode, byte screen, byte previousMode, byte previousScreen) {
        // Remembered so that cycleOption can go back there when no row is selected.
        if (mode == 2 && screen == 7) {
            returnMode = previousMode;
            returnScreen = previousScreen;
        }

        // Clearing first resets the row selection, so the next addItem selects row 0 unless a
        // button is selected. loadSaved runs before refreshRows so the rows show the stored
        // values. From any other previous mode, the old rows stay.
        if (mode == 2 && screen == 7) {
                if (previousMode == 2) {
                    clearMenu();
                    loadSaved();
                    refreshRows(false);
                }

                // Same rebuild as from mode 2, but without any LEVEL row.
                if (previousMode == 4) {
                    clearMenu();
                    loadSaved();
                    refreshRows(true);
                }
        }
    }

    public void onMessage(String context, String source, String message) {
    }
}
