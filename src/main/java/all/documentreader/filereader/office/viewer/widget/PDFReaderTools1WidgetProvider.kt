/*
 * Builds the RemoteViews for the widget_pdf_reader_tools1 layout. It gives five image views click
 * intents from the base class's buildPendingIntent. Each intent pairs a different ActionType with
 * the same source, SourceType.READER_TOOLS_1, so taps can be told apart by action and traced to
 * this widget.
 */
package all.documentreader.filereader.office.viewer.widget

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.widget.RemoteViews
import widget.ActionType
import widgetcore.BaseWidgetProvider
import widget.SourceType

class PDFReaderTools1WidgetProvider : BaseWidgetProvider() {

    override fun createRemoteViews(context: Context): RemoteViews =
        RemoteViews(context.packageName, R.layout.widget_pdf_reader_tools1).apply {
            // Each setOnClickPendingIntent call binds one view id to one action, and the source
            // value is the same across the five calls.
            setOnClickPendingIntent(
                R.id.ivWpToHome,
                buildPendingIntent(context, ActionType.HOME, SourceType.READER_TOOLS_1)
            )

            setOnClickPendingIntent(
                R.id.ivThumbnail,
                buildPendingIntent(context, ActionType.THUMBNAIL, SourceType.READER_TOOLS_1)
            )

            setOnClickPendingIntent(
                R.id.ivEdit,
                buildPendingIntent(context, ActionType.EDIT, SourceType.READER_TOOLS_1)
            )

            setOnClickPendingIntent(
                R.id.ivSign,
                buildPendingIntent(context, ActionType.SIGN, SourceType.READER_TOOLS_1)
            )

            // ivSign and ivShare use the same actions as the matching views in the reader tools 2
            // widget and differ only in source.
            setOnClickPendingIntent(
                R.id.ivShare,
                buildPendingIntent(context, ActionType.SHARE, SourceType.READER_TOOLS_1)
            )
        }
}
