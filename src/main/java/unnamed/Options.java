package unnamed;

/**
 * A choice for the dialog at screen 109: its title and labels, and the mode and screen to show
 * once a label is picked.
 */
public interface Options {

    byte getMode();

    byte getScreen();

    int getCount();

    String getTitle();

    String[] getLabels();

    /**
     * Implementations receive the picked label with the time.
     */
    void setEntry(String label, int time);
}
