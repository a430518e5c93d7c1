/*
 * A Drawable that is started, ticked with a time, reset and can finish.
 */
package unnamed;

public interface Animation extends Drawable {

    public void start();

    public boolean isFinished();

    public void reset();

    public void tick(long t);
}
