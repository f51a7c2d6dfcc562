/*
 * Waits for any widget-add job to finish, then reads the widget ids bound to one provider and
 * hands them to the main thread. The ids go into WidgetHelper.pendingWidgetIds before the callback
 * runs, so the callback can read them there.
 */
package app.widget

import all.documentreader.filereader.office.viewer.MainActivity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import app.base.CleanupCallback
import app.core2.AppHelper
import app.util3.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import logging.Logger2

suspend fun afterAppWidgetIds(
    activity: MainActivity,
    appWidgetManager: AppWidgetManager,
    widgetProvider: ComponentName,
    callback: CleanupCallback
) {
    // A null job skips the wait.
    WidgetHelper.addWidgetJob?.join()
    if (PermissionHelper.isOverlayAllowedBasic(activity)) {
        // Pauses 200 ms, but only when the basic overlay check passes.
        delay(200L)
    }
    val ids = WidgetHelper.queryWidgetIds(appWidgetManager, widgetProvider)
    Logger2.log(AppHelper.decode("", "") + ids.toList())
    withContext(Dispatchers.Main) {
        WidgetHelper.pendingWidgetIds = ids
        callback()
    }
}
