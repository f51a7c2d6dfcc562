/*
 * Builds the RemoteViews for the widget_pdf_edit_tools2 layout, which has no locale-dependent
 * icons. Its single click target sends ActionType.SIGN tagged with SourceType.EDIT_TOOLS_2.
 */
package all.documentreader.filereader.office.viewer.widget

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.widget.RemoteViews
import widget.ActionType
import widgetcore.BaseWidgetProvider
import widget.SourceType

class JaldeTroTools2WidgetProvider : BaseWidgetProvider() {

    override fun createRemoteViews(context: Context): RemoteViews =
        RemoteViews(context.packageName, R.layout.widget_pdf_edit_tools2).apply {

            // ivPin is the only view in this layout that gets a click intent.
            setOnClickPendingIntent(
                R.id.ivPin,
                buildPendingIntent(context, ActionType.SIGN, SourceType.EDIT_TOOLS_2)
            )

        }
}
