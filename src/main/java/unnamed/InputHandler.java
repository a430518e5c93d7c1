package unnamed;

/**
 * In PuzzleGame, onMove applies one queued step rather than reading a direction.
 */
public interface InputHandler {

    void onAction(final int playerId, final int action);

    void onMove(final int direction);

    void onSelect(final int id);
}
