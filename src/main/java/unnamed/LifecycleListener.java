package unnamed;

/**
 * Told when the canvas is hidden (paused) or shown again (resumed).
 */
public interface LifecycleListener {

    void setPaused(boolean paused);
}
