/*
 * Keeps a java.util.Timer whose TimerTickTask schedules the next tick one second ahead. If the
 * controller's scroll timer is flagged active, the tick cancels and purges it. Each tick then
 * sends message 536870922 to the controller's control.
 */
package app.view.gesture;

import app.sheet.DocumentController;

import java.util.Timer;
import java.util.TimerTask;

public final class ScrollTimer {

    public Timer timer;

    public boolean timerActive;
    public DocumentController controller;

    public final class TimerTickTask extends TimerTask {
        @Override
        public final void run() {
            try {
                // Once the timer has been cancelled, schedule throws IllegalStateException, so the
                // rest of the tick, including the message, is skipped.
                timer.schedule(new TimerTickTask(), 1000);
                ScrollTimer scrollTimer = controller.scrollTimer;
                if (scrollTimer.timerActive) {
                    scrollTimer.timer.cancel();
                    scrollTimer.timer.purge();
                    scrollTimer.timerActive = false;
                }
                controller.control.sendMessage(536870922, null);
            } catch (Exception e) {
                // swallow exceptions
            }
        }
    }
}
