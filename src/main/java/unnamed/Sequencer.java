/*
 * Steps through one row of a frame table over time. Position 0 of a row holds a repeat count,
 * where 0 means loop forever, followed by pairs of frame number and duration. column always points
 * at a frame entry, starting at 1. update advances it, and isReady tells whether the last update
 * moved to a new frame.
 */
package unnamed;

public final class Sequencer implements CommandHandler {
    //
    // Private members
    //
    private int[] durations;
    private int[][] frameTable;
    private int row;
    private int column;
    private int repeats;

    private int lastTime;
    private boolean ready;
    private boolean done;

    //
    // Static factory methods
    //
    public static Sequencer create(int[] durations, int[][] frameTable, int row) {
        return new Sequencer(durations, frameTable, row, 1);
    }

    //
    // Factory methods
    //
    public Sequencer atRow(int row) {
        return new Sequencer(durations, frameTable, row, 1);
    }

    //
    // Constructor
    //
    private Sequencer(int[] hints, int[][] sequence, int row, int column) {
        this.durations = hints;
        this.frameTable = sequence;

        this.row = row;
        this.column = column;
        repeats = 0;

        done = false;
        ready = true;
    }

    //
    // Public methods
    //

    public int[] getDurations() {
        return durations;
    }

    public boolean isReady() {
        return ready;
    }

    public int currentFrame() {
        return frameTable[row][column];
    }

    public void update(int t) {
        // lastTime 0 means not started, so the first update only records the time. Once done, the
        // last frame stays.
        if (lastTime == 0) {
            lastTime = t;
        } else if (!done && t - lastTime > frameTable[row][column + 1]) {
            ready = true;
            lastTime = t;

            if (column < frameTable[row].length - 2) {
                column += 2;
            } else {
                repeats++;

                if (frameTable[row][0] == 0) {
                    column = 1;
                } else if (repeats == frameTable[row][0]) {
                    done = true;
                } else {
                    column = 1;
                }
            }
        } else
            ready = false;
    }
}
