/*
 * A no-argument callback whose action is picked by the type code given at construction, and it
 * always returns Unit. Type 0 ends a widget pin request: it compares WidgetHelper's pending and
 * added id lists to decide whether a new widget arrived, shows a success or retry toast, reports
 * the outcome and clears the shared pin and config state. Any other type only refreshes the file
 * fragment's permission state.
 */
package app.base

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import app.filedata.AppConfig
import core.AppHelper
import events.EventLog
import app.util3.StatusBarUtils as ScreenUtils
import app.pages.decor.ToastUtils
import app.widget.WidgetHelper

class CleanupCallback(
    val activity: MainActivity,
    val type: Int
) : () -> Any {

    override fun invoke(): Any = when (type) {
        0 -> {
            val pendingIds = WidgetHelper.pendingWidgetIds
            // The newest pending id only counts when more ids are pending than already added
            val pendingWidgetId = if (pendingIds.isEmpty() || pendingIds.size <= WidgetHelper.widgetIds.size) {
                null
            } else {
                pendingIds.last()
            }
            val hasNewWidget = pendingWidgetId != null
            if (hasNewWidget) {
                val nowText = activity.getString(R.string.now)
                ToastUtils.showMessageToast(activity, true, nowText)
                WidgetHelper.reportWidgetAction(AppHelper.decodeString("", ""))
                EventLog.record(AppHelper.decodeString("", "") + pendingWidgetId)
            } else {
                val errorMsg = activity.getString(R.string.retry)
                ToastUtils.showMessageToast(activity, false, errorMsg)
                WidgetHelper.reportWidgetAction(AppHelper.decodeString("", ""))
            }
            // These resets run on both outcomes, so the next pin request starts with the flag and
            // cached values cleared.
            ScreenUtils.hideSystemBars(activity)
            WidgetHelper.pinRequested = false
            AppConfig.requestQueue = null
            AppConfig.cachedPremium = null
            if (hasNewWidget) {
                activity.widgetDialog?.dismiss()
                activity.widgetDialog = null
            } else {
                // On failure the dialog is kept and shown again for another attempt, instead of
                // being dropped.
                activity.widgetDialog?.apply {
                    show()
                    activity.updateFlags(524288)
                }
            }
            Unit
        }

        else -> {
            // Null-aware call: nothing happens when no file fragment is attached.
            activity.fileFragment?.updatePermissionState()
            Unit
        }
    }
}
