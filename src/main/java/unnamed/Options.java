package unnamed;

/**
 * Interface for an option panel listing labeled settings.
 */
public interface Options {

    byte getMode();

    byte getFlags();

    int getCount();

    String getTitle();

    String[] getLabels();

    /**
     * Implementations receive each setting as a label with an integer value.
     */
    void setEntry(String label, int value);
}
