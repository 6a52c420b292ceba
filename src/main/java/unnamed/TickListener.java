package unnamed;

/**
 * Told by GameTimerTask on every tick of the game clock.
 */
public interface TickListener {

    /**
     * Runs before refresh on every tick, on the Timer's thread.
     */
    void tickTransition();

    void refresh();
}
