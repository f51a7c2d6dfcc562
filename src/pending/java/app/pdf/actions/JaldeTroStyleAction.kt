package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View
import app.core2.AppHelper
import app.editor.task.EditAction
import app.editor.task.EditMode
import app.editor.task.SelectBlockTask
import app.tracking.EventLogger
import app.util.AppUtils
import lib.pdfeditor.PDFReaderView

class JaldeTroStyleAction(val activity: JaldeTro2Activity, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val intValue: Int = p1 as Int
                val EDIT_TEXT = PDFReaderView.Mode.EditText
                when (intValue) {
                    1 -> {
                        activity.pdfView?.let { _pdfView ->
                            val callback = activity.documentOpenCallback
                            if (_pdfView.displayMode === EDIT_TEXT) {
                                _pdfView.focusInfo?.let { focusInfo ->
                                    _pdfView.textEditor?.let { textEditor ->
                                        if (focusInfo.pageIndex == textEditor.currentPage) {
                                            _pdfView.textEditor?.let { editor ->
                                                when (editor.state.ordinal) {
                                                    1 -> {
                                                        if (editor.selectedBlock != null && editor.blockSelectInfo != null) {
                                                            editor.blockSelectInfo.boldState =
                                                                if (editor.blockSelectInfo.bold) 0
                                                                else 1
                                                            editor.blockSelectInfo.color =
                                                                -1
                                                            editor.blockSelectInfo.targetSize =
                                                                0.0f
                                                            if (callback != null) {
                                                                callback.findFont(
                                                                    editor.blockSelectInfo.name,
                                                                    !editor.blockSelectInfo.bold,
                                                                    editor.blockSelectInfo.italic
                                                                )
                                                                    ?.let { fontDetail ->
                                                                        editor.blockSelectInfo.name =
                                                                            fontDetail.fontName
                                                                        editor.blockSelectInfo.path =
                                                                            fontDetail.fontPath
                                                                    }
                                                            }
                                                            editor.applyBlockStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.BOLD,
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
                                                        editor.currentFont?.let { fontInfo ->
                                                            fontInfo.bold = !fontInfo.bold
                                                            editor.applyFont(
                                                                EditAction.BOLD,
                                                                fontInfo
                                                            )
                                                            editor.notifyFontStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }

                                                    3 -> {
                                                        if (editor.selectedBlock != null && editor.imageSelectInfo != null) {
                                                            editor.imageSelectInfo.boldState =
                                                                if (editor.imageSelectInfo.bold) 0
                                                                else 1
                                                            editor.imageSelectInfo.color =
                                                                -1
                                                            editor.imageSelectInfo.targetSize =
                                                                0.0f
                                                            if (callback != null) {
                                                                callback.findFont(
                                                                    editor.imageSelectInfo.name,
                                                                    !editor.imageSelectInfo.bold,
                                                                    editor.imageSelectInfo.italic
                                                                )
                                                                    ?.let { fontDetail ->
                                                                        editor.imageSelectInfo.name =
                                                                            fontDetail.fontName
                                                                        editor.imageSelectInfo.path =
                                                                            fontDetail.fontPath
                                                                    }
                                                            }
                                                            editor.applySelectStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.BOLD,
                                                                editor.imageSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            if (!textEditor.checkVisible(false)) {
                                                _pdfView.needsRedraw = true
                                                _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                            }
                                        } else {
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

                    2 -> {
                        activity.pdfView?.let { _pdfView ->
                            val callback = activity.documentOpenCallback
                            if (_pdfView.displayMode === EDIT_TEXT) {
                                _pdfView.focusInfo?.let { focusInfo ->
                                    _pdfView.textEditor?.let { textEditor ->
                                        if (focusInfo.pageIndex == textEditor.currentPage) {
                                            _pdfView.textEditor?.let { editor ->
                                                when (editor.state.ordinal) {
                                                    1 -> {
                                                        if (editor.selectedBlock != null && editor.blockSelectInfo != null) {
                                                            editor.blockSelectInfo.italicState =
                                                                if (editor.blockSelectInfo.italic) 0
                                                                else 1
                                                            editor.blockSelectInfo.color =
                                                                -1
                                                            editor.blockSelectInfo.targetSize =
                                                                0.0f
                                                            if (callback != null) {
                                                                callback.findFont(
                                                                    editor.blockSelectInfo.name,
                                                                    editor.blockSelectInfo.bold,
                                                                    !editor.blockSelectInfo.italic
                                                                )
                                                                    ?.let { fontDetail ->
                                                                        editor.blockSelectInfo.name =
                                                                            fontDetail.fontName
                                                                        editor.blockSelectInfo.path =
                                                                            fontDetail.fontPath
                                                                    }
                                                            }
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
                                                        if (editor.selectedBlock != null && editor.imageSelectInfo != null) {
                                                            editor.imageSelectInfo.italicState =
                                                                if (editor.imageSelectInfo.italic) 0
                                                                else 1
                                                            editor.imageSelectInfo.color =
                                                                -1
                                                            editor.imageSelectInfo.targetSize =
                                                                0.0f
                                                            if (callback != null) {
                                                                callback.findFont(
                                                                    editor.imageSelectInfo.name,
                                                                    editor.imageSelectInfo.bold,
                                                                    !editor.imageSelectInfo.italic
                                                                )
                                                                    ?.let { fontDetail ->
                                                                        editor.imageSelectInfo.name =
                                                                            fontDetail.fontName
                                                                        editor.imageSelectInfo.path =
                                                                            fontDetail.fontPath
                                                                    }
                                                            }
                                                            editor.applySelectStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.ITALIC,
                                                                editor.imageSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            if (!textEditor.checkVisible(false)) {
                                                _pdfView.needsRedraw = true
                                                _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                            }
                                        } else {
                                            focusInfo.apply {
                                                refocusAction = EditAction.ITALIC
                                                _pdfView.setDisplayedViewIndex(pageIndex)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    3 -> {
                        activity.pdfView?.let { _pdfView ->
                            if (_pdfView.displayMode === EDIT_TEXT) {
                                _pdfView.focusInfo?.let { focusInfo ->
                                    _pdfView.textEditor?.let { textEditor ->
                                        if (focusInfo.pageIndex == textEditor.currentPage) {
                                            _pdfView.textEditor?.let { editor ->
                                                when (editor.state.ordinal) {
                                                    1 -> {
                                                        if (editor.selectedBlock != null && editor.blockSelectInfo != null) {
                                                            editor.blockSelectInfo.underlineState =
                                                                if (editor.blockSelectInfo.underline) 0
                                                                else 1
                                                            editor.blockSelectInfo.color =
                                                                -1
                                                            editor.blockSelectInfo.targetSize =
                                                                0.0f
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
                                                        if (editor.selectedBlock != null && editor.imageSelectInfo != null) {
                                                            editor.imageSelectInfo.underlineState =
                                                                if (editor.imageSelectInfo.underline) 0
                                                                else 1
                                                            editor.imageSelectInfo.color =
                                                                -1
                                                            editor.imageSelectInfo.targetSize =
                                                                0.0f
                                                            editor.applySelectStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.UNDERLINE,
                                                                editor.imageSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            if (!textEditor.checkVisible(false)) {
                                                _pdfView.needsRedraw = true
                                                _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                            }
                                        } else {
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

                    4 -> {
                        activity.pdfView?.let { _pdfView ->
                            if (_pdfView.displayMode === EDIT_TEXT) {
                                _pdfView.focusInfo?.let { focusInfo ->
                                    _pdfView.textEditor?.let { textEditor ->
                                        if (focusInfo.pageIndex == textEditor.currentPage) {
                                            _pdfView.textEditor?.let { editor ->
                                                when (editor.state.ordinal) {
                                                    1 -> {
                                                        if (editor.selectedBlock != null && editor.blockSelectInfo != null) {
                                                            editor.blockSelectInfo.strikeoutState =
                                                                if (editor.blockSelectInfo.strikeout) 0
                                                                else 1
                                                            editor.blockSelectInfo.color =
                                                                -1
                                                            editor.blockSelectInfo.targetSize =
                                                                0.0f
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
                                                        if (editor.selectedBlock != null && editor.imageSelectInfo != null) {
                                                            editor.imageSelectInfo.strikeoutState =
                                                                if (editor.imageSelectInfo.strikeout) 0
                                                                else 1
                                                            editor.imageSelectInfo.color =
                                                                -1
                                                            editor.imageSelectInfo.targetSize =
                                                                0.0f
                                                            editor.applySelectStyle(
                                                                editor.currentPage,
                                                                editor.selectedBlock,
                                                                EditAction.STRIKETHROUGH,
                                                                editor.imageSelectInfo,
                                                                true
                                                            )
                                                            editor.notifySelectStyle(
                                                                EditAction.REFRESH_STATE
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            if (!textEditor.checkVisible(false)) {
                                                _pdfView.needsRedraw = true
                                                _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                            }
                                        } else {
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
                val view: View = p1 as View
                EventLogger.log(AppHelper.decodeString("", ""))
                if (activity.isTextEditing) {
                    activity.hideEditBar()

                    activity.pdfView?.let { _pdfView ->
                        if (_pdfView.displayMode === PDFReaderView.Mode.EditText) {
                            _pdfView.focusInfo?.let { focusInfo ->
                                _pdfView.textEditor?.let { textEditor ->
                                    if (focusInfo.pageIndex == textEditor.currentPage) {
                                        _pdfView.textEditor?.let { editor ->
                                            editor.pageView.getEditorView()?.let { editorView ->
                                                editorView.commitInput()
                                                editorView.exitInput()
                                                editor.resetEditRects()
                                                editor.blockTouched = editor.state != EditMode.ADJUST_TEXT_BLOCK &&
                                                    editor.state != EditMode.EDIT_TEXT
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
                                                if (editor.state == EditMode.ADJUST_TEXT_BLOCK) {
                                                    editor.invalidatePage()
                                                }
                                            }
                                        }
                                        if (!textEditor.checkVisible(false)) {
                                            _pdfView.needsRedraw = true
                                            _pdfView.setDisplayedViewIndex(focusInfo.pageIndex)
                                        }
                                    } else {
                                        focusInfo.apply {
                                            refocusAction = EditAction.EXIT_INPUT_MODE
                                            _pdfView.setDisplayedViewIndex(pageIndex)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    AppUtils.reportFunnelC(1)
                    AppUtils.reportFunnelC(2)
                    AppUtils.reportFunnelD(1)
                    AppUtils.reportFunnelD(2)
                    activity.pdfView?.enterEditTextMode()
                }
            }
        }
    }
}
