package tasks

import app.debug.listeners.DebugItemDelegate

/** A debug step run after a delay; kind 2: the conversion panel's test ends in its done state. */
class DelayedTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (target as DebugItemDelegate).controller.showCountdown()
        }
    }
}
