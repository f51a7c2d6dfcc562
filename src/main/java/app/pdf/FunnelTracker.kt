/*
 * Turns a funnel step number into analytics side effects: steps 3 and 2 log an edit type through
 * logEditOnce, step 2 may also log a core funnel event, and step 1 posts 1001 to the application's
 * event data; any other value does nothing.
 */
package app.pdf

import all.documentreader.filereader.office.viewer.ProApplication
import app.util3.AnalyticsLogger
import core.AppHelper
import app.util4.CommonUtils
import app.util.AppUtils

class FunnelTracker {

    fun dispatchStep(stepLevel: Int) {
        when (stepLevel) {
            3 -> {
                AnalyticsLogger.logEditOnce(AnalyticsLogger.EditType.EditTypeC)
            }
            2 -> {
                AnalyticsLogger.logEditOnce(AnalyticsLogger.EditType.EditTypeA)

                // 第 0 位保证该事件只上报一次
                val bit = AppUtils.experimentConfigBit
                // Only bit 0 is set, so other flags survive: 6 becomes 7, and any later call sees
                // bit 0 set and skips the event.
                if ((bit and 1) == 0) {
                    AppUtils.experimentConfigBit = bit or 1
                    CommonUtils.logEvent(
                        "core_funnel",
                        AppHelper.decodeString("", "")
                    )
                }
            }
            1 -> {
                val app = ProApplication.getInstance()
                app?.eventData?.value = 1001
            }
        }
    }
}
