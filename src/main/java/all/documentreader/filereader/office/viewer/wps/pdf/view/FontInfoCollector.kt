/*
 * Reacts to font state events by updating the fonts manager view and, when a font is to be
 * applied, applying it to the PDF text editor. After a successful download it first passes every
 * downloaded font's file strings to the PDF core on the IO dispatcher. It then picks a regular,
 * bold, italic or bold-italic variant of the event's font to match the current bold and italic
 * styling. It applies that variant according to the editor's mode, and finally marks the font as
 * current in the manager view.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.text.TextUtils
import app.editor.task.EditAction
import app.editor.task.EditMode
import app.editor.task.TextEditorHelper
import app.fendaren.FontManager
import fonts.DownloadStatus
import fonts.FontLoadFlags
import fonts.FontSaveFlags
import fonts.FontStateEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore
import font.viewmodel.JaldeTroFontViewModel

/**
 * Each value this collector receives from the flow goes straight to applyFontInfo.
 */
class FontInfoCollector(
    private val activity: JaldeTro2Activity,
    private val viewModel: JaldeTroFontViewModel
) : FlowCollector<FontStateEvent> {

    override suspend fun emit(value: FontStateEvent) {
        applyFontInfo(value)
    }

    /**
     * Steps run in a fixed order: manager state update, core font list refresh, variant choice,
     * editor application, then the manager's current font; the early return for an already
     * selected font skips the last two.
     */
    suspend fun applyFontInfo(state: FontStateEvent) {
        val pdfFont = state.pdfFont

        // This state update runs for every event, even when nothing is applied afterwards.
        val managerView = activity.fontsManagerView
        if (managerView != null) {
            managerView.updateFontState(pdfFont, pdfFont.downloadStatus)
        }

        // The core is read again inside the IO block because it may have changed by the time the
        // block runs; if it is null there, nothing is sent.
        if (state.isFromDownloadSuccess && activity.core != null) {
            withContext(Dispatchers.IO) {
                val core = activity.core
                if (core != null) {
                    // Hand every font file of the downloaded fonts to the PDF core
                    val fontFiles = ArrayList<String?>()
                    // Each font with EXIST status adds up to four non-empty strings in the order
                    // fileName, checksum, downloadUrl, previewUrl, all flattened into one array
                    // for the core.
                    for (font in FontManager.fontList) {
                        if (font.downloadStatus == DownloadStatus.EXIST) {
                            if (!TextUtils.isEmpty(font.fileName)) {
                                fontFiles.add(font.fileName)
                            }
                            if (!TextUtils.isEmpty(font.checksum)) {
                                fontFiles.add(font.checksum)
                            }
                            if (!TextUtils.isEmpty(font.downloadUrl)) {
                                fontFiles.add(font.downloadUrl)
                            }
                            if (!TextUtils.isEmpty(font.previewUrl)) {
                                fontFiles.add(font.previewUrl)
                            }
                        }
                    }
                    core.editorSetAvailableFonts(fontFiles.toTypedArray())
                } else {
                    null
                }
            }
        }

        // Nothing in this method reassigns this, so onFontApplied in EDIT_TEXT mode always
        // receives 0.
        var fontChangeType = 0
        // Stays null when fontPanel is null, so the editor then receives a null font name and
        // path.
        var fontNamePath: Pair<String, String?>? = null

        val db = state.applyFont
        val callbackReaderView = activity.callbackReaderView
        // Only events flagged applyFont, with a reader view present, reach the variant choice and
        // the editor.
        if (db && callbackReaderView != null) {
            if (activity.fontPanel != null) {
                // Bold and italic from fontInfo take priority; selectInfo is used only when
                // fontInfo is null, and both false gives the regular variant.
                var lastAppliedFlags: FontLoadFlags? = null
                val fontInfo = activity.fontInfo
                if (fontInfo != null) {
                    lastAppliedFlags = FontLoadFlags()
                    lastAppliedFlags.isLoaded = fontInfo.bold
                    lastAppliedFlags.isApplied = fontInfo.italic
                }
                var originalFlags: FontSaveFlags? = null
                val selectInfo = activity.selectInfo
                if (selectInfo != null) {
                    originalFlags = FontSaveFlags()
                    originalFlags.isSaved = selectInfo.bold
                    originalFlags.isDirty = selectInfo.italic
                }

                var originallyBold = false
                var originallyItalic = false
                if (lastAppliedFlags != null) {
                    originallyBold = lastAppliedFlags.isLoaded
                    originallyItalic = lastAppliedFlags.isApplied
                } else if (originalFlags != null) {
                    originallyBold = originalFlags.isSaved
                    originallyItalic = originalFlags.isDirty
                }

                // Defaults to the regular name paired with fileName; each branch below replaces
                // both only if the variant's name and its string are non-empty.
                val fontInnerInfo = pdfFont.s3FontInfo
                var newFontName: String = fontInnerInfo.fontInnerInfo.regular
                var newFontUrl: String? = pdfFont.fileName
                // Example: bold and italic both set, previewUrl empty, checksum and bold name
                // present. The first branch fails, and the second passes because previewUrl is
                // empty, so the bold name with checksum is chosen.
                if ((originallyBold) && (originallyItalic) && !TextUtils.isEmpty(pdfFont.previewUrl) && !TextUtils.isEmpty(
                        fontInnerInfo.fontInnerInfo.boldItalic
                    )
                ) {
                    newFontName = fontInnerInfo.fontInnerInfo.boldItalic!!
                    newFontUrl = pdfFont.previewUrl
                } else if ((originallyBold) && (!originallyItalic || TextUtils.isEmpty(pdfFont.previewUrl)) && !TextUtils.isEmpty(
                        pdfFont.checksum
                    ) && !TextUtils.isEmpty(fontInnerInfo.fontInnerInfo.bold)
                ) {
                    newFontName = fontInnerInfo.fontInnerInfo.bold!!
                    newFontUrl = pdfFont.checksum
                } else if (!originallyBold && originallyItalic && !TextUtils.isEmpty(pdfFont.downloadUrl) && !TextUtils.isEmpty(
                        fontInnerInfo.fontInnerInfo.italic
                    )
                ) {
                    newFontName = fontInnerInfo.fontInnerInfo.italic!!
                    newFontUrl = pdfFont.downloadUrl
                }

                fontNamePath = Pair<String, String?>(newFontName, newFontUrl)
            }

            // For a manual apply, if the selection's font name after getBetterFontName already
            // equals the chosen name, it reports onFontApplied with type 0 and returns without
            // touching the editor or the manager.
            if (!state.isAutoApply) {
                val currentSelectInfo = activity.selectInfo
                if (currentSelectInfo != null) {
                    val currentName = ZjPDFCore.getBetterFontName(currentSelectInfo.name)
                    if (TextUtils.equals(currentName, fontNamePath?.first)) {
                        activity.fontChangeCallback.onFontApplied(
                            0,
                            false,
                            state.isFromDownloadSuccess
                        )
                        return
                    }
                }
            }

            val fontName = fontNamePath?.first
            val fontPath = fontNamePath?.second
            val isAutoApply = state.isAutoApply
            val isDownloadSuccess = state.isFromDownloadSuccess
            // Passed to the block and selection style calls as their last argument.
            val isApplyFront = viewModel.initialized
            val fontChangeCallback = activity.fontChangeCallback
            val mode = callbackReaderView.mode
            // Outside EditText mode the editor is left alone, but the manager view is still
            // updated below.
            if (mode == PDFReaderView.Mode.EditText) {
                val textEditFocusInfo = callbackReaderView.focusInfo
                if (textEditFocusInfo != null) {
                    val textEditorHelper = callbackReaderView.textEditor
                    if (textEditorHelper != null) {
                        // The font is applied only when the focused page is the editor's current
                        // page; otherwise the view only moves to the focused page.
                        if (textEditFocusInfo.pageIndex == textEditorHelper.currentPage) {
                            // Auto apply wins over download success, which wins over an existing
                            // font.
                            val editAction = if (isAutoApply) EditAction.AUTO_APPLY_FONT
                            else if (isDownloadSuccess) EditAction.CHANGE_FONT_DOWNLOAD
                            else EditAction.CHANGE_FONT_EXIST
                            val state = textEditorHelper.state
                            when (state) {
                                // In block and selection modes the callback is handed to the
                                // helper, whereas EDIT_TEXT mode calls the callback directly after
                                // applyFont.
                                EditMode.ADJUST_TEXT_BLOCK -> {
                                    val fontInfo = textEditorHelper.blockSelectInfo
                                    if (textEditorHelper.selectedBlock != null && fontInfo != null) {
                                        fontInfo.name = fontName
                                        fontInfo.path = fontPath
                                        // Only block mode clears this flag before applying.
                                        fontInfo.tempSaveFontChanged = false
                                        textEditorHelper.fontChangeCallback = fontChangeCallback
                                        textEditorHelper.applyBlockStyle(
                                            textEditorHelper.currentPage,
                                            textEditorHelper.selectedBlock,
                                            editAction,
                                            fontInfo,
                                            isApplyFront
                                        )
                                    }
                                }

                                EditMode.EDIT_TEXT -> {
                                    val fontInfo2 = textEditorHelper.currentFont
                                    if (fontInfo2 != null) {
                                        fontInfo2.name = fontName
                                        fontInfo2.path = fontPath
                                        textEditorHelper.applyFont(editAction, fontInfo2)
                                        if (fontChangeCallback != null) {
                                            fontChangeCallback.onFontApplied(fontChangeType, isAutoApply, isDownloadSuccess)
                                        }
                                    }
                                }

                                EditMode.SELECT_TEXT -> {
                                    val fontInfo3 = textEditorHelper.imageSelectInfo
                                    if (textEditorHelper.selectedBlock != null && fontInfo3 != null) {
                                        fontInfo3.name = fontName
                                        fontInfo3.path = fontPath
                                        textEditorHelper.fontChangeCallback = fontChangeCallback
                                        textEditorHelper.applySelectStyle(
                                            textEditorHelper.currentPage,
                                            textEditorHelper.selectedBlock,
                                            editAction,
                                            fontInfo3,
                                            isApplyFront
                                        )
                                    }
                                }

                                else -> {}
                            }
                            // If the editor is not visible after the change, pendingRefocus is set
                            // and the focused page is shown again.
                            if (!callbackReaderView.textEditor!!.checkVisible(false)) {
                                callbackReaderView.pendingRefocus = true
                                callbackReaderView.setDisplayedViewIndex(textEditFocusInfo.pageIndex)
                            }
                        } else {
                            callbackReaderView.setDisplayedViewIndex(textEditFocusInfo.pageIndex)
                        }
                    }
                }
            }


            // The last argument is true only for manual applies; the name passed is the font's own
            // name, not the chosen variant's.
            val fontsManagerView = activity.fontsManagerView
            if (fontsManagerView != null) {
                fontsManagerView.setCurrentFont(
                    false,
                    pdfFont.s3FontInfo.fontName,
                    false,
                    !state.isAutoApply
                )
            }
        }
    }
}
