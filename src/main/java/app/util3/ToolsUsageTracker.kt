/*
 * Records tool-screen visits and tool uses as analytics events, plus a once-per-calendar-day event
 * for each. logCoreEvent is the single sink. Debug builds write to the local debug log on an IO
 * coroutine and print the name, while other builds send the event through AppLog. The trackers
 * compare today's calendar date with a last-seen time, which is held in a PrefStore cache backed
 * by stored longs, and update both when the day has changed.
 */
package app.util3

import android.content.Context
import app.common.PrefsHelper
import env.AppEnvironment
import events.AppLog
import app.debuglog.DebugLogWriter
import app.filedata.PrefStore
import app.util.AppUtils
import app.util.Logger2
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ToolsUsageTracker {

    @JvmStatic
    fun logCoreEvent(event: String) {
        // The AppLog branch also runs when delegate is null, since only an explicit true from
        // isDebug selects the debug path.
        if (AppEnvironment.delegate?.isDebug() == true) {
            val app = AppEnvironment.context
            if (app != null) {
                val content = "coreEvent $event"
                // Debug builds only write the event to the local debug log
                if (DebugLogWriter.enabled) {
                    GlobalScope.launch(Dispatchers.IO) {
                        DebugLogWriter.write(app, content)
                    }
                }
            }
            Logger2.log("NotLogEvent = coreEvent $event")
        } else {
            val app = AppEnvironment.context
            if (app != null) {
                AppLog.logEvent(app, event, null, true)
            }
            Logger2.log("LogEvent = coreEvent $event")
        }
    }

    @JvmStatic
    fun trackToolsEnter(context: Context) {
        // Each call sends core_tools_enter first and tools_enter last. The two day events between
        // them each fire at most once per calendar day, tracked under separate keys (prefKey111
        // and prefKey108).
        logCoreEvent("core_tools_enter")
        val time = System.currentTimeMillis()
        val prefs = PrefStore.provider.get(context)
        // The cached value is read first and loaded from storage on a miss. A stored 0 falls on
        // the epoch date, which differs from today, so the first call ever fires the day event.
        val lastTime =
            prefs.cachedCoreToolsEnterTime
                ?: PrefsHelper.get(prefs.context).readLong(PrefStore.prefKey111, 0L)
                    .also { prefs.cachedCoreToolsEnterTime = it }
        val calendar1 = Calendar.getInstance().apply { timeInMillis = time }
        val calendar2 = Calendar.getInstance().apply { timeInMillis = lastTime }
        // Comparing the year together with day-of-year keeps the same date in different years
        // apart; e.g. a last time of 5 March last year still counts as a new day.
        if (calendar1[Calendar.DAY_OF_YEAR] != calendar2[Calendar.DAY_OF_YEAR] ||
            calendar1[Calendar.MONTH] != calendar2[Calendar.MONTH] ||
            calendar1[Calendar.YEAR] != calendar2[Calendar.YEAR]
        ) {
            logCoreEvent("core_tools_enter_day")
            val prefs = PrefStore.provider.get(context)
            val now = System.currentTimeMillis()
            // Both the cache and the stored long are updated, so later calls in this process and
            // after a restart see today.
            prefs.cachedCoreToolsEnterTime = now
            PrefsHelper.get(prefs.context).writeLong(now, PrefStore.prefKey111)
        }
        var time2 = System.currentTimeMillis()
        val prefs2 = PrefStore.provider.get(context)
        val lastTime2 =
            prefs2.cachedValueH1
                ?: PrefsHelper.get(prefs2.context).readLong(PrefStore.prefKey108, 0L)
                    .also { prefs2.cachedValueH1 = it }
        val calendar3 = Calendar.getInstance().apply { timeInMillis = time2 }
        val calendar4 = Calendar.getInstance().apply { timeInMillis = lastTime2 }
        if (calendar3[Calendar.DAY_OF_YEAR] != calendar4[Calendar.DAY_OF_YEAR] ||
            calendar3[Calendar.MONTH] != calendar4[Calendar.MONTH] ||
            calendar3[Calendar.YEAR] != calendar4[Calendar.YEAR]
        ) {
            logCoreEvent("tools_enter_day")
            val prefs = PrefStore.provider.get(context)
            val now = System.currentTimeMillis()
            prefs.cachedValueH1 = now
            PrefsHelper.get(prefs.context).writeLong(now, PrefStore.prefKey108)
        }
        logCoreEvent("tools_enter")
    }

    fun trackToolsUse(context: Context) {
        // Mirrors trackToolsEnter with its own events and keys: core_tools_use_day is tracked
        // under prefKey110 and tools_use_day under prefKey107, each firing at most once per
        // calendar day.
        logCoreEvent("core_tools_use")
        val time2 = System.currentTimeMillis()
        val prefs = PrefStore.provider.get(context)
        val lastTime =
            prefs.cachedCoreToolsUseTime
                ?: PrefsHelper.get(prefs.context).readLong(PrefStore.prefKey110, 0L)
                    .also { prefs.cachedCoreToolsUseTime = it }
        val calendar1 = Calendar.getInstance().apply { timeInMillis = time2 }
        val calendar2 = Calendar.getInstance().apply { timeInMillis = lastTime }
        if (calendar1[Calendar.DAY_OF_YEAR] != calendar2[Calendar.DAY_OF_YEAR] ||
            calendar1[Calendar.MONTH] != calendar2[Calendar.MONTH] ||
            calendar1[Calendar.YEAR] != calendar2[Calendar.YEAR]
        ) {
            logCoreEvent("core_tools_use_day")
            val prefs = PrefStore.provider.get(context)
            val now = System.currentTimeMillis()
            prefs.cachedCoreToolsUseTime = now
            PrefsHelper.get(prefs.context).writeLong(now, PrefStore.prefKey110)
        }
        val time3 = System.currentTimeMillis()
        val prefs3 = PrefStore.provider.get(context)
        val lastTime3 =
            prefs3.cachedValueG0
                ?: PrefsHelper.get(prefs3.context).readLong(PrefStore.prefKey107, 0L)
                    .also { prefs3.cachedValueG0 = it }
        val calendar5 = Calendar.getInstance().apply { timeInMillis = time3 }
        val calendar6 = Calendar.getInstance().apply { timeInMillis = lastTime3 }
        if (calendar5[Calendar.DAY_OF_YEAR] != calendar6[Calendar.DAY_OF_YEAR] ||
            calendar5[Calendar.MONTH] != calendar6[Calendar.MONTH] ||
            calendar5[Calendar.YEAR] != calendar6[Calendar.YEAR]
        ) {
            logCoreEvent("tools_use_day")
            val prefs = PrefStore.provider.get(context)
            val now = System.currentTimeMillis()
            prefs.cachedValueG0 = now
            PrefsHelper.get(prefs.context).writeLong(now, PrefStore.prefKey107)
        }
        logCoreEvent("tools_use")
    }
}
