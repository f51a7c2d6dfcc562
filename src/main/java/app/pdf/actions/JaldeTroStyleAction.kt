/*
 * Toggles bold, italic, underline or strikeout on the text being edited in the PDF reader, or
 * switches text input mode on or off, as a one-argument callback. Mode 0 takes an Int that picks
 * the style; any other mode takes a View and either leaves input mode or enters edit-text mode.
 * The style paths run only in EditText reader mode with focus info and a text editor present. They
 * then branch on the editor state's ordinal to work on block selection info, the live font, or
 * text selection info. When focus is on another page, the action is recorded on focusInfo and the
 * reader scrolls to that page instead of styling anything.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View
import app.core2.AppHelper
import app.editor.task.EditAction
import app.editor.task.EditMode
import app.editor.task.SelectBlockTask
import events.EventLog
import app.util.AppUtils
import lib.pdfeditor.PDFReaderView

/**
 * mode fixes the argument type: 0 expects an Int style code, and anything else expects a View.
 */
class JaldeTroStyleAction(val activity: JaldeTro2Activity, val mode: Int) : Function1<Any?, Unit> {
    /**
     * Returns Unit on every path, so callers get no result, only side effects on the editor, the
     * reader view and the activity.
     */
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // The cast throws if p1 is null or not an Int.
                val intValue: Int = p1 as Int
                // Each style branch compares the reader mode to this value by identity.
                val EDIT_TEXT = PDFReaderView.Mode.EditText
                // 1 toggles bold, 2 italic, 3 underline and 4 strikeout; any other code falls
                // through and does nothing.
                when (intValue) {
                    1 -> {
                        // A null reader view, a mode other than EditText, or missing focus info or
                        // text editor ends the bold toggle with no effect.
                        activity.readerView?.let { _pdfView ->
                            val callback = activity.fontChangeCallback
                            // The font callback is read above, before this mode check, but it is
                            // used only in the block and selection branches.
                            if (_pdfView.mode === EDIT_TEXT) {
                                _pdfView.focusInfo?.let { focusInfo ->
                                    _pdfView.textEditor?.let { textEditor ->
                                        if (focusInfo.pageIndex == textEditor.currentPage) {
                                            // textEditor is read from the reader view a second
                                            // time; the style change needs this second read to be
                                            // non-null, while the visibility check below uses the
                                            // first.
                                            _pdfView.textEditor?.let { editor ->
                                                when (editor.state.ordinal) {
                                                    // Ordinal 1 styles the selected block through
                                                    // blockSelectInfo; both must be non-null or nothing
                                                    // is applied, though the visibility check still
                                                    // runs.
                                                    1 -> {
                                                        if (editor.selectedBlock != null && editor.blockSelectInfo != null) {
                                                            // The requested state is the opposite of the current
                                                            // flag: bold true gives boldState 0, and bold false
                                                            // gives 1.
                                                            editor.blockSelectInfo.boldState =
                                                                if (editor.blockSelectInfo.bold) 0
                                                                else 1
                                                            // Color is set to -1 and targetSize to 0.0f before
                                                            // the apply, the same in every selection branch of
                                                            // this class.
                                                            editor.blockSelectInfo.color =
                                                                -1
                                                            editor.blockSelectInfo.targetSize =
                                                                0.0f
                                                            // Without a font callback, name and path keep their
                                                            // values and the bold change is still applied.
                                                            if (callback != null) {
                                                                // The lookup uses the current name and italic flag
                                                                // with bold flipped. If it returns null, name and
                                                                // path stay unchanged.
                                                                callback.resolveFontFile(
                                                                    editor.blockSelectInfo.name,
                                                                    !editor.blockSelectInfo.bold,
                                                                    editor.blockSelectInfo.italic
                                                                )
                                                                    ?.let { fontDetail ->
                                                                        editor.blockSelectInfo.name =
                                                                            fontDetail.name
                                                                        // name and path are assigned together from one
                                                                        // resolved font, so they never come from two
                                                                        // different lookups.
                                                                        editor.blockSelectInfo.path =
                                                                            fontDetail.path
                                                                    }
                                                            }
                                                            // editor.currentPage is the page the focus is on,
                                                            // since this branch runs only when the two indexes
                                                            // match.
                                                            editor.applyBlockStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.BOLD,
                                                                editor.blockSelectInfo,
                                                                true
                                                            )
                                                            // Listeners hear REFRESH_STATE only after the block
                                                            // style has been applied.
                                                            editor.notifySelectInfoChange(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    // Ordinal 2 works on the font at the input point
                                                    // rather than on a selection, and it needs no
                                                    // selected block.
                                                    2 -> {
                                                        // If the editor view exists, its input is committed
                                                        // and styleChanged is set before the font flag is
                                                        // flipped; a missing view skips only this step.
                                                        editor.pageView.getEditorView()
                                                            ?.let { editorView ->
                                                                editorView.commitInput()
                                                                editorView.styleChanged = true
                                                            }
                                                        // With no current font, nothing is toggled or
                                                        // notified. The bold flag is flipped on fontInfo
                                                        // itself, so two presses return it to its starting
                                                        // value.
                                                        editor.currentFont?.let { fontInfo ->
                                                            fontInfo.bold = !fontInfo.bold
                                                            editor.applyFont(
                                                                EditAction.BOLD,
                                                                fontInfo
                                                            )
                                                            // This branch notifies through notifyFontStyle,
                                                            // while the block branch uses notifySelectInfoChange
                                                            // and the selection branch uses notifySelectStyle.
                                                            editor.notifyFontStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    // Ordinal 3 works like ordinal 1 but on
                                                    // textSelectInfo and applySelectStyle; it still
                                                    // needs selectedBlock to be non-null.
                                                    3 -> {
                                                        if (editor.selectedBlock != null && editor.textSelectInfo != null) {
                                                            // Same inversion as for the block:
                                                            // textSelectInfo.bold true gives boldState 0.
                                                            editor.textSelectInfo.boldState =
                                                                if (editor.textSelectInfo.bold) 0
                                                                else 1
                                                            editor.textSelectInfo.color =
                                                                -1
                                                            editor.textSelectInfo.targetSize =
                                                                0.0f
                                                            if (callback != null) {
                                                                // The selection's font lookup also passes the
                                                                // flipped bold value, so a regular face is looked up
                                                                // when going bold and a bold face when going
                                                                // regular.
                                                                callback.resolveFontFile(
                                                                    editor.textSelectInfo.name,
                                                                    !editor.textSelectInfo.bold,
                                                                    editor.textSelectInfo.italic
                                                                )
                                                                    ?.let { fontDetail ->
                                                                        editor.textSelectInfo.name =
                                                                            fontDetail.name
                                                                        editor.textSelectInfo.path =
                                                                            fontDetail.path
                                                                    }
                                                            }
                                                            // The change is applied to the current page's
                                                            // selected block with the text selection info, then
                                                            // announced through notifySelectStyle.
                                                            editor.applySelectStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.BOLD,
                                                                editor.textSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            // This runs after the ordinal branches, including
                                            // ordinals that matched none of them. If
                                            // checkVisible(false) returns false, pendingRefocus is
                                            // set and the focused page is shown again.
                                            if (!textEditor.checkVisible(false)) {
                                                _pdfView.pendingRefocus = true
                                                _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                            }
                                        } else {
                                            // Focus is on another page, so no style is applied
                                            // here: BOLD is stored as refocusAction and the reader
                                            // moves to focusInfo.pageIndex.
                                            focusInfo.apply {
                                                refocusAction = EditAction.BOLD
                                                _pdfView.setDisplayedViewIndex(pageIndex)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Italic uses the same guards and ordinal branches as bold, with italicState,
                    // the italic flag and ITALIC in their place.
                    2 -> {
                        activity.readerView?.let { _pdfView ->
                            val callback = activity.fontChangeCallback
                            if (_pdfView.mode === EDIT_TEXT) {
                                _pdfView.focusInfo?.let { focusInfo ->
                                    _pdfView.textEditor?.let { textEditor ->
                                        if (focusInfo.pageIndex == textEditor.currentPage) {
                                            _pdfView.textEditor?.let { editor ->
                                                when (editor.state.ordinal) {
                                                    1 -> {
                                                        if (editor.selectedBlock != null && editor.blockSelectInfo != null) {
                                                            // italic true gives italicState 0, and italic false
                                                            // gives 1.
                                                            editor.blockSelectInfo.italicState =
                                                                if (editor.blockSelectInfo.italic) 0
                                                                else 1
                                                            editor.blockSelectInfo.color =
                                                                -1
                                                            editor.blockSelectInfo.targetSize =
                                                                0.0f
                                                            if (callback != null) {
                                                                // Here bold passes through unchanged and italic is
                                                                // flipped, the reverse of the bold path's lookup.
                                                                callback.resolveFontFile(
                                                                    editor.blockSelectInfo.name,
                                                                    editor.blockSelectInfo.bold,
                                                                    !editor.blockSelectInfo.italic
                                                                )
                                                                    ?.let { fontDetail ->
                                                                        editor.blockSelectInfo.name =
                                                                            fontDetail.name
                                                                        editor.blockSelectInfo.path =
                                                                            fontDetail.path
                                                                    }
                                                            }
                                                            // The block is restyled with ITALIC after name and
                                                            // path may have been replaced by the lookup.
                                                            editor.applyBlockStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.ITALIC,
                                                                editor.blockSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectInfoChange(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    // The live-font branch commits pending input, then
                                                    // flips fontInfo.italic and applies it with ITALIC.
                                                    2 -> {
                                                        editor.pageView.getEditorView()
                                                            ?.let { editorView ->
                                                                editorView.commitInput()
                                                                editorView.styleChanged = true
                                                            }
                                                        editor.currentFont?.let { fontInfo ->
                                                            fontInfo.italic = !fontInfo.italic
                                                            editor.applyFont(
                                                                EditAction.ITALIC,
                                                                fontInfo
                                                            )
                                                            editor.notifyFontStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    3 -> {
                                                        if (editor.selectedBlock != null && editor.textSelectInfo != null) {
                                                            // Same inversion on textSelectInfo.italic: true
                                                            // gives italicState 0.
                                                            editor.textSelectInfo.italicState =
                                                                if (editor.textSelectInfo.italic) 0
                                                                else 1
                                                            editor.textSelectInfo.color =
                                                                -1
                                                            editor.textSelectInfo.targetSize =
                                                                0.0f
                                                            if (callback != null) {
                                                                // The selection lookup keeps the current bold flag
                                                                // and asks for the opposite italic one.
                                                                callback.resolveFontFile(
                                                                    editor.textSelectInfo.name,
                                                                    editor.textSelectInfo.bold,
                                                                    !editor.textSelectInfo.italic
                                                                )
                                                                    ?.let { fontDetail ->
                                                                        editor.textSelectInfo.name =
                                                                            fontDetail.name
                                                                        editor.textSelectInfo.path =
                                                                            fontDetail.path
                                                                    }
                                                            }
                                                            // ITALIC is applied to the selected block of the
                                                            // current page, using the updated selection info.
                                                            editor.applySelectStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.ITALIC,
                                                                editor.textSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            // As in the bold path, an editor that is not visible
                                            // sets pendingRefocus and shows the focused page.
                                            if (!textEditor.checkVisible(false)) {
                                                _pdfView.pendingRefocus = true
                                                _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                            }
                                        } else {
                                            focusInfo.apply {
                                                // ITALIC is stored for the other page, and the
                                                // reader scrolls there.
                                                refocusAction = EditAction.ITALIC
                                                _pdfView.setDisplayedViewIndex(pageIndex)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Underline uses the same guards but reads no font callback, so no font file
                    // is looked up and name and path stay as they are.
                    3 -> {
                        activity.readerView?.let { _pdfView ->
                            if (_pdfView.mode === EDIT_TEXT) {
                                _pdfView.focusInfo?.let { focusInfo ->
                                    _pdfView.textEditor?.let { textEditor ->
                                        if (focusInfo.pageIndex == textEditor.currentPage) {
                                            _pdfView.textEditor?.let { editor ->
                                                when (editor.state.ordinal) {
                                                    1 -> {
                                                        if (editor.selectedBlock != null && editor.blockSelectInfo != null) {
                                                            // underline true gives underlineState 0, and false
                                                            // gives 1.
                                                            editor.blockSelectInfo.underlineState =
                                                                if (editor.blockSelectInfo.underline) 0
                                                                else 1
                                                            editor.blockSelectInfo.color =
                                                                -1
                                                            editor.blockSelectInfo.targetSize =
                                                                0.0f
                                                            // The apply follows the color and size reset
                                                            // directly, with no font step in between.
                                                            editor.applyBlockStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.UNDERLINE,
                                                                editor.blockSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectInfoChange(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    2 -> {
                                                        editor.pageView.getEditorView()
                                                            ?.let { editorView ->
                                                                editorView.commitInput()
                                                                editorView.styleChanged = true
                                                            }
                                                        // The underline flag is flipped on the current font
                                                        // object, and only when a current font exists.
                                                        editor.currentFont?.let { fontInfo ->
                                                            fontInfo.underline =
                                                                !fontInfo.underline
                                                            editor.applyFont(
                                                                EditAction.UNDERLINE,
                                                                fontInfo
                                                            )
                                                            editor.notifyFontStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    3 -> {
                                                        if (editor.selectedBlock != null && editor.textSelectInfo != null) {
                                                            // Same inversion on textSelectInfo.underline.
                                                            editor.textSelectInfo.underlineState =
                                                                if (editor.textSelectInfo.underline) 0
                                                                else 1
                                                            editor.textSelectInfo.color =
                                                                -1
                                                            editor.textSelectInfo.targetSize =
                                                                0.0f
                                                            // UNDERLINE goes to applySelectStyle with the
                                                            // selection info for the current page.
                                                            editor.applySelectStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.UNDERLINE,
                                                                editor.textSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            // The visibility fallback runs here too, whichever
                                            // ordinal matched.
                                            if (!textEditor.checkVisible(false)) {
                                                _pdfView.pendingRefocus = true
                                                _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                            }
                                        } else {
                                            // UNDERLINE is recorded as the action for the other
                                            // page.
                                            focusInfo.apply {
                                                refocusAction = EditAction.UNDERLINE
                                                _pdfView.setDisplayedViewIndex(pageIndex)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Strikeout is code 4 and is built like underline: there is no font lookup,
                    // and strikeoutState is set to the inverse of strikeout.
                    4 -> {
                        activity.readerView?.let { _pdfView ->
                            if (_pdfView.mode === EDIT_TEXT) {
                                _pdfView.focusInfo?.let { focusInfo ->
                                    _pdfView.textEditor?.let { textEditor ->
                                        if (focusInfo.pageIndex == textEditor.currentPage) {
                                            _pdfView.textEditor?.let { editor ->
                                                when (editor.state.ordinal) {
                                                    1 -> {
                                                        if (editor.selectedBlock != null && editor.blockSelectInfo != null) {
                                                            // strikeout true gives strikeoutState 0, and false
                                                            // gives 1.
                                                            editor.blockSelectInfo.strikeoutState =
                                                                if (editor.blockSelectInfo.strikeout) 0
                                                                else 1
                                                            editor.blockSelectInfo.color =
                                                                -1
                                                            editor.blockSelectInfo.targetSize =
                                                                0.0f
                                                            // The action passed is STRIKETHROUGH, while the
                                                            // field it goes with is strikeoutState.
                                                            editor.applyBlockStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.STRIKETHROUGH,
                                                                editor.blockSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectInfoChange(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    2 -> {
                                                        editor.pageView.getEditorView()
                                                            ?.let { editorView ->
                                                                editorView.commitInput()
                                                                editorView.styleChanged = true
                                                            }
                                                        // The strikeout flag is flipped on the current font,
                                                        // and that same object is passed to applyFont.
                                                        editor.currentFont?.let { fontInfo ->
                                                            fontInfo.strikeout =
                                                                !fontInfo.strikeout
                                                            editor.applyFont(
                                                                EditAction.STRIKETHROUGH,
                                                                fontInfo
                                                            )
                                                            editor.notifyFontStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    3 -> {
                                                        if (editor.selectedBlock != null && editor.textSelectInfo != null) {
                                                            // Same inversion on textSelectInfo.strikeout.
                                                            editor.textSelectInfo.strikeoutState =
                                                                if (editor.textSelectInfo.strikeout) 0
                                                                else 1
                                                            editor.textSelectInfo.color =
                                                                -1
                                                            editor.textSelectInfo.targetSize =
                                                                0.0f
                                                            // STRIKETHROUGH is applied to the selection on the
                                                            // current page, then notifySelectStyle runs.
                                                            editor.applySelectStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.STRIKETHROUGH,
                                                                editor.textSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            // The visibility fallback runs here too, whichever
                                            // ordinal matched.
                                            if (!textEditor.checkVisible(false)) {
                                                _pdfView.pendingRefocus = true
                                                _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                            }
                                        } else {
                                            // STRIKETHROUGH is stored as refocusAction when focus
                                            // is on another page.
                                            focusInfo.apply {
                                                refocusAction = EditAction.STRIKETHROUGH
                                                _pdfView.setDisplayedViewIndex(pageIndex)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // The cast throws if p1 is null or not a View.
                val view: View = p1 as View
                // An event is logged on every call of this path, before the editing check.
                EventLog.logEvent(AppHelper.decodeString("", ""))
                // isTextEditing decides the direction: true leaves input mode, and false enters
                // edit-text mode.
                if (activity.isTextEditing) {
                    // The edit bar is hidden even when the guards below stop the rest of the work.
                    activity.hideEditBar()

                    // The same guards as the style paths apply: EditText mode, focus info and a
                    // text editor.
                    activity.readerView?.let { _pdfView ->
                        if (_pdfView.mode === PDFReaderView.Mode.EditText) {
                            _pdfView.focusInfo?.let { focusInfo ->
                                _pdfView.textEditor?.let { textEditor ->
                                    if (focusInfo.pageIndex == textEditor.currentPage) {
                                        // Every step below runs only if the page view returns an
                                        // editor view.
                                        _pdfView.textEditor?.let { editor ->
                                            editor.pageView.getEditorView()?.let { editorView ->
                                                editorView.commitInput()
                                                // Input is committed before it is hidden, and the
                                                // edit rectangles are reset after.
                                                editorView.hideInput()
                                                editor.resetEditRects()
                                                // Uses the state before any change: true only when
                                                // the state is neither ADJUST_TEXT_BLOCK nor
                                                // EDIT_TEXT, so leaving EDIT_TEXT sets itemTouched
                                                // to false.
                                                editor.itemTouched = editor.state != EditMode.ADJUST_TEXT_BLOCK &&
                                                    editor.state != EditMode.EDIT_TEXT
                                                // EDIT_TEXT falls back to ADJUST_TEXT_BLOCK. If a
                                                // block is selected, it is selected again on the
                                                // core through SelectBlockTask with REFRESH_STATE.
                                                if (editor.state == EditMode.EDIT_TEXT) {
                                                    editor.setState(EditMode.ADJUST_TEXT_BLOCK, true)
                                                    editor.selectedBlock?.let { tmp ->
                                                        editor.runOnCore(
                                                            SelectBlockTask(
                                                                editor,
                                                                editor.currentPage,
                                                                tmp,
                                                                false,
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        )
                                                    }
                                                }
                                                // This is also true right after the switch above, so
                                                // leaving EDIT_TEXT always ends with invalidatePage.
                                                if (editor.state == EditMode.ADJUST_TEXT_BLOCK) {
                                                    editor.invalidatePage()
                                                }
                                            }
                                        }
                                        // An editor that is not visible sets pendingRefocus and
                                        // returns to the focused page.
                                        if (!textEditor.checkVisible(false)) {
                                            _pdfView.pendingRefocus = true
                                            _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                        }
                                    } else {
                                        focusInfo.apply {
                                            // EXIT_INPUT_MODE is stored so the other page carries
                                            // the pending exit, and the reader scrolls to it.
                                            refocusAction = EditAction.EXIT_INPUT_MODE
                                            _pdfView.setDisplayedViewIndex(pageIndex)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Four funnel reports, C 1 and 2 then D 1 and 2, are sent before edit-text
                    // mode is entered, even when readerView is null.
                    AppUtils.reportFunnelC(1)
                    AppUtils.reportFunnelC(2)
                    AppUtils.reportFunnelD(1)
                    AppUtils.reportFunnelD(2)
                    // A null reader view skips entering edit-text mode but not the reports above.
                    activity.readerView?.enterEditTextMode()
                }
            }
        }
    }
}
