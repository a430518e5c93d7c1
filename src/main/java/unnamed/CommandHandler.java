package unnamed;

/**
 * Anything the game loop moves on each tick; t is the time in ms since its scene started.
 */
public interface CommandHandler {

    void update(int t);
}
