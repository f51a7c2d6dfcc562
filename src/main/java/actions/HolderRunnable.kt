package actions

import app.debug.listeners.DebugPanelAdapter

/** A task that the debug panel posts: 22 closes the timestamp dialog it opened. */
class HolderRunnable(val holder: DebugPanelAdapter, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                val fragment = holder.timestampFragment
                if (fragment != null && fragment.isAdded) fragment.dismissAllowingStateLoss()
                holder.timestampFragment = null
            }
        }
    }
}
