package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.content.Context
import app.util3.StatusBarUtils

/** Members the PDF screen's views call under these names. */

/** The status bar's height; 0 without a context. */
fun StatusBarUtils.getStatusBarHeight(context: Context?): Int = context?.let { getStatusBarHeight(it) } ?: 0

/** The app's background executor. */
val util.AppExecutors.backgroundExecutor: java.util.concurrent.Executor get() = executor

/** The page's text editor. */
val lib.pdfeditor.PDFPageView.pageEditor: app.editor.task.TextEditorHelper get() = textEditor

/** Enters the text edit mode once the page's words are read: [modeSwitch] sets the mode's panels up. */
fun JaldeTro2Activity.enterTextEditMode(
    modeSwitch: app.dispatch2.ModeSwitchTask,
    stat: app.pdf.actions.PdfStatInvoker,
    select: Boolean
) {
    modeSwitch.invoke()
    setEditMode(JaldeTro2Activity.EditMode.EDIT_TEXT)
}

/** The font view model's font events, as the edit screen collects them. */
val font.viewmodel.JaldeTroFontViewModel.successFlowPublic: kotlinx.coroutines.flow.SharedFlow<fonts.FontStateEvent>
    get() = successEvents

/** The font files of each style, as the font change reads them. */
val fonts.FontInnerInfo.regular: String get() = regularName
val fonts.FontInnerInfo.bold: String? get() = boldName
val fonts.FontInnerInfo.italic: String? get() = italicName
val fonts.FontInnerInfo.boldItalic: String? get() = boldItalicName

/** The font's download state. */
val fonts.PdfFont.downloadStatus: fonts.DownloadStatus get() = status

/** Shows the font's new download state in the font list. */
fun android.lib.fontlib.views.JaldeTroFontsManagerView.updateFontState(font: fonts.PdfFont, state: fonts.DownloadStatus) =
    updateFontDownloadState(font, state)

/** The style of the selected text, which a font change of the selection applies to. */
val app.editor.task.TextEditorHelper.imageSelectInfo: lib.pdfeditor.ZjPDFCore.SelectInfo? get() = textSelectInfo

private val fontCallbacks = java.util.WeakHashMap<app.editor.task.TextEditorHelper, jaldetro.PdfDocumentOpenCallback>()

/** Who hears that a font change of this page's editor was applied. */
var app.editor.task.TextEditorHelper.fontChangeCallback: jaldetro.PdfDocumentOpenCallback?
    get() = synchronized(fontCallbacks) { fontCallbacks[this] }
    set(value) {
        synchronized(fontCallbacks) { if (value == null) fontCallbacks.remove(this) else fontCallbacks[this] = value }
    }
