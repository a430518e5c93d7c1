package unnamed;

/**
 * Handler for game events.
 */
public interface EventListener {

    /**
     * Implementations here check the first two bytes before acting.
     */
    void onCommand(byte cmdType, byte value,
                   byte newMode, byte prevMode);

    void onMessage(String addressee, String word,
                   String color);
}
