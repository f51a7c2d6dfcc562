/*
 * Builds the RemoteViews for the widget_pdf_reader_tools2 layout. It gives six image views click
 * intents from the base class's buildPendingIntent. Each intent has its own ActionType and the
 * shared SourceType.READER_TOOLS_2, so one action can be traced back to either reader widget.
 */
package all.documentreader.filereader.office.viewer.widget

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.widget.RemoteViews
import widget.ActionType
import widgetcore.BaseWidgetProvider
import widget.SourceType

class PDFReaderTools2WidgetProvider : BaseWidgetProvider() {

    override fun createRemoteViews(context: Context): RemoteViews =
        RemoteViews(context.packageName, R.layout.widget_pdf_reader_tools2).apply {
            // Search, layouts, password lock and read holding appear only in this widget.
            setOnClickPendingIntent(
                R.id.ivSearch,
                buildPendingIntent(context, ActionType.SEARCH, SourceType.READER_TOOLS_2)
            )

            setOnClickPendingIntent(
                R.id.ivLayouts,
                buildPendingIntent(context, ActionType.LAYOUTS, SourceType.READER_TOOLS_2)
            )


            setOnClickPendingIntent(
                R.id.ivPasswordLock,
                buildPendingIntent(context, ActionType.PASSWORD_LOCK, SourceType.READER_TOOLS_2)
            )


            setOnClickPendingIntent(
                R.id.ivReadHolding,
                buildPendingIntent(context, ActionType.READ_HOLDING, SourceType.READER_TOOLS_2)
            )

            // The last two bindings reuse SIGN and SHARE, which the reader tools 1 widget also
            // sends under its own source.
            setOnClickPendingIntent(
                R.id.ivSign,
                buildPendingIntent(context, ActionType.SIGN, SourceType.READER_TOOLS_2)
            )

            setOnClickPendingIntent(
                R.id.ivShare,
                buildPendingIntent(context, ActionType.SHARE, SourceType.READER_TOOLS_2)
            )


        }
}
