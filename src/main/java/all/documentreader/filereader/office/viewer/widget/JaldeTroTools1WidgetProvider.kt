/*
 * Builds the RemoteViews for the widget_pdf_edit_tools1 layout. It picks a left- or right-facing
 * edit icon from the current locale's text direction for two image views. Both views then get
 * click intents from the base class's buildPendingIntent, each with ActionType.SIGN and
 * SourceType.EDIT_TOOLS_1.
 */
package all.documentreader.filereader.office.viewer.widget

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import app.callbacks2.MultiDispatcher
import widget.ActionType
import widgetcore.BaseWidgetProvider
import widget.SourceType

class JaldeTroTools1WidgetProvider : BaseWidgetProvider() {

    override fun createRemoteViews(context: Context): RemoteViews =
        RemoteViews(context.packageName, R.layout.widget_pdf_edit_tools1).apply {
            // The locale comes from MultiDispatcher.currentLocale on API 24 and later, and from
            // configuration.locale below that; the flag is true only when the layout direction is
            // exactly RTL.
            val isRTL =
                TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        MultiDispatcher.currentLocale(context)
                    else
                        context.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            // An RTL locale shows ic_edit_ri; every other locale shows ic_edit_le.
            setImageViewResource(
                R.id.ivBack,
                if (isRTL){  R.drawable.ic_edit_ri }else{  R.drawable.ic_edit_le }
            )
            setOnClickPendingIntent(
                R.id.ivBack,
                buildPendingIntent(context, ActionType.SIGN, SourceType.EDIT_TOOLS_1)
            )


            // ivSave gets the same icon choice and the same SIGN intent as ivBack, so tapping
            // either view sends the same action.
            setImageViewResource(
                R.id.ivSave,
               if (isRTL){  R.drawable.ic_edit_ri }else{  R.drawable.ic_edit_le }
            )
            setOnClickPendingIntent(
                R.id.ivSave,
                buildPendingIntent(context, ActionType.SIGN, SourceType.EDIT_TOOLS_1)
            )

        }
}
