/*
 * Adapts a java.util.Timer tick into a call of Display.handleTimer, with the owner display and
 * menu entry fixed at construction.
 */
package unnamed;

import java.util.TimerTask;

final class TimerCallbackTask extends TimerTask {
    private final MenuScreen entry;

    private final Display owner;

    TimerCallbackTask(Display owner, MenuScreen entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public final void run() {
        Display.handleTimer(owner, entry);
    }
}
