/*
 * Sends a one-time "core_perm_done" event while the stored active flag is set, and clears the flag
 * first so later calls return early. Debug builds write the event to the local debug log on an IO
 * coroutine, and other builds send it through AppLog.
 */
package app.util3

import android.content.Context
import app.common.PrefsHelper
import env.AppEnvironment
import events.AppLog
import app.debuglog.DebugLogWriter
import app.filedata.PrefStore
import app.util.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PermissionTracker {

    fun reportPermissionDone(context: Context) {
        val prefs = PrefStore.provider.get(context)
        // The in-memory activeCache is read first. Only when it is null is the stored boolean
        // read, defaulting to false, and then cached.
        val isActive =
            prefs.activeCache
                ?: PrefsHelper.get(prefs.context).readBoolean(PrefStore.prefKeyActive, false)
                    .also { prefs.activeCache = it }
        if (!isActive) return
        prefs.setActive(false)
        if (AppEnvironment.delegate?.isDebug() == true) {
            val app = AppEnvironment.context
            if (app != null && DebugLogWriter.enabled) {
                GlobalScope.launch(Dispatchers.IO) {
                    DebugLogWriter.write(app, "core_perm_done")
                }
            }
            Logger2.log("NotLogEvent = core_perm_done")
        } else {
            val app = AppEnvironment.context
            if (app != null) {
                AppLog.logEvent(app, "core_perm_done", null, true)
            }
            Logger2.log("LogEvent = core_perm_done")
        }
    }
}
