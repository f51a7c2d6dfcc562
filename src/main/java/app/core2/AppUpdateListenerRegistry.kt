package app.core2

import android.content.Context
import android.content.IntentFilter
import app.playcore.PlayLogger

/**
 * Where the in-app update's install-state listeners are kept; [filter] names the install-status
 * broadcast they follow.
 */
class AppUpdateListenerRegistry(val logger: PlayLogger, val filter: IntentFilter, val context: Context) {
    val listeners = LinkedHashSet<Any>()
}
