package unnamed;

import java.util.TimerTask;

/**
 * The game's clock and repaint loop: each run advances the timed screens, then asks for a repaint.
 */
public final class GameTimerTask extends TimerTask {

    private TickListener listener;

    public GameTimerTask(TickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        // The state moves first, so the repaint asked for next shows this tick's result.
        listener.tickTransition();
        listener.refresh();
    }
}
