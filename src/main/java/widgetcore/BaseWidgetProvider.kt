/*
 * Serves as the base of the home-screen widgets. On each update, every widget id gets a fresh
 * RemoteViews from the subclass, and buildPendingIntent makes the tap intents that open the
 * dispatch screen with the action and source names.
 */
package widgetcore

import all.documentreader.filereader.office.viewer.pages.WidgetDispatchActivity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.core2.AppHelper
import widget.ActionType
import widget.SourceType

/** Base of the home-screen widgets: each widget builds its views; taps go to [WidgetDispatchActivity]. */
abstract class BaseWidgetProvider : AppWidgetProvider() {

    abstract fun createRemoteViews(context: Context): RemoteViews

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            appWidgetManager.updateAppWidget(id, createRemoteViews(context))
        }
    }

    /** The dispatcher reads the action and the two names back under the same keys. */
    fun buildPendingIntent(context: Context, action: ActionType, source: SourceType): PendingIntent {
        val intent = Intent(context, WidgetDispatchActivity::class.java)
            .setAction(AppHelper.decodeString("", ""))
            .putExtra(AppHelper.decodeString("", ""), action.name)
            .putExtra(AppHelper.decodeString("", ""), source.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Each source and action pair gets its own request code, so FLAG_UPDATE_CURRENT does not
        // overwrite another button's extras. For example, EDIT_TOOLS_1 (2) with SIGN (3) gives 2 ×
        // 9 + 3 = 21.
        val requestCode = source.ordinal * ActionType.values().size + action.ordinal
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
