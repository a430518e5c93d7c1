package unnamed;

/**
 * Handler for game events.
 */
public interface EventListener {

    /**
     * Told of every showScreen: the new mode and screen, then the ones shown before.
     */
    void onCommand(byte mode, byte screen,
                   byte previousMode, byte previousScreen);

    void onMessage(String addressee, String word,
                   String color);
}
