package unnamed;

/**
 * The board's input. onAction takes a game action, onMove applies one queued step and onUndo
 * reverses the last move; time is the scene time in ms.
 */
public interface InputHandler {

    void onAction(final int action, final int time);

    void onMove(final int time);

    void onUndo(final int time);
}
