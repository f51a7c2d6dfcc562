package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import lib.pdfeditor.Annotation
import lib.zj.pdfeditor.PageView
import pdfview.TextAction

/**
 * Runs the text-selection popup's choice on the page that holds the selection: 4 copies the
 * selected text, 1 highlights it, 2 underlines it, 3 strikes it out. [kind] is the call site's tag.
 */
class PopupItemHandler(private val kind: Int, private val activity: JaldeTro2Activity) : (TextAction) -> Unit {
    override fun invoke(action: TextAction) {
        val page = activity.readerView?.getFocusView() as? PageView ?: return
        when (action.id) {
            4 -> {
                page.copySelectedText()
                val text = page.selectedText.toString()
                if (text.isNotEmpty()) {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    clipboard?.setPrimaryClip(ClipData.newPlainText(null, text))
                }
                page.clearSelection()
            }
            1 -> PageView.applyMarkup(page, Annotation.Type.HIGHLIGHT)
            2 -> PageView.applyMarkup(page, Annotation.Type.UNDERLINE)
            3 -> PageView.applyMarkup(page, Annotation.Type.STRIKEOUT)
        }
        if (action.id in 1..3) {
            activity.annotationChanged = true
        }
        activity.selectMode = -1 // the select tool is off with select mode, so its next tap turns it on
        activity.setViewMode(JaldeTro2Activity.Mode.DEFAULT)
    }
}
