/*
 * Routes view clicks by kind: font list rows, feedback options and a debug limit field. Each
 * branch casts host, payload and extra to its own types, so the kind used to build the listener
 * must match the objects passed with it.
 */
package app.ui3

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.lib.fendaren.views.FontListAdapter
import android.lib.fendaren.views.JaldeTroFontAdapterData
import android.view.View
import app.core2.AppHelper
import app.common.PrefsHelper
import app.debug.listeners.SettingsItemBinder
import app.text.NumberParser
import adapter.FeedbackOption
import adapter.FeedbackOptionAdapter
import fonts.PdfFont

class ClickHandler(
    val kind: Int,
    val host: Any,
    val payload: Any,
    val extra: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val data = host as JaldeTroFontAdapterData.JaldeTroFontInfoData
                val status = data.pdfFont.status
                // Clicking the font that is already selected and current does nothing.
                if (data.isSelect && data.isCurrentFont) return
                val adapter = payload as FontListAdapter
                val font = extra as PdfFont
                // Statuses 1 and 3 go to the long-click callback; every other status except 2 goes
                // to the plain click.
                when (status.ordinal) {
                    0 -> adapter.listener.onFontClick(font)
                    1 -> adapter.listener.onFontLongClick(font)
                    // this status has no click action
                    2 -> {}
                    3 -> adapter.listener.onFontLongClick(font)
                    else -> adapter.listener.onFontClick(font)
                }
            }
            1 -> {
                val option = host as FeedbackOption
                val oldSelected = option.isSelected
                // The option's flag and its label's selected state flip together, so the row shows
                // the new state.
                option.isSelected = !oldSelected
                val newSelected = !oldSelected
                val adapter = payload as FeedbackOptionAdapter
                val holder = extra as FeedbackOptionAdapter.OptionViewHolder
                holder.label.isSelected = newSelected
                val listener = adapter.listener
                if (listener != null) {
                    AppHelper.decodeString("", "")

                    // the feedback screen's listener updates its empty state and submit button
                    listener.onSelectionChange()
                }
            }
            else -> {
                val vh = host as SettingsItemBinder.SettingsViewHolder
                // If the field is missing, has no text, or holds text NumberParser can't read, the
                // click ends without saving or showing a toast.
                val toggle = vh.limitInput ?: return
                val txt = toggle.text ?: return
                val str = txt.toString()
                val value = NumberParser.parseLong(str) ?: return
                // toInt keeps only the low 32 bits, so a parsed number outside the Int range is
                // stored as a different value.
                val intVal = value.toInt()
                val activity = payload as DebActivity
                val settings = DebugSettings.getInstance(activity)
                PrefsHelper.putInt(PrefsHelper.get(settings.appContext), DebugSettings.limitKey, intVal)
                val binder = extra as SettingsItemBinder
                binder.showToastAndHideKeyboard(v)
            }
        }
    }
}
