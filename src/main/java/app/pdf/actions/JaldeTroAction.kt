/*
 * Handles three kinds of callback for the reader activity, chosen by the action code given at
 * construction, and invoke casts its argument differently in each branch. Action 0 takes a text
 * size and applies it to whatever the editor has selected, using the path that fits the editor's
 * state, then makes sure the focused page is displayed. Action 1 handles leaving edit mode,
 * depending on the activity's edit mode. It exits at once unless the matching manager or registry
 * reports changes and the target file exists, in which case a save dialog is shown and exiting is
 * left to it. Any other action resets the reader's zoom and opens the page options for the current
 * page view.
 */
package app.pdf.actions

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.common.PrefsHelper
import app.config.AppFlags
import app.dialog.ActionDispatcher
import app.editor.task.EditAction
import app.tools.ToolsRegistry
import app.ui.actions.UiActionHandler
import app.util4.CommonUtils
import lib.pdfeditor.PDFReaderView
import java.io.File

/**
 * Implements Function1 so an instance can be passed wherever a one-argument callback is expected;
 * the action code is fixed per instance, and any code other than 0 or 1 takes the last branch.
 */
class JaldeTroAction(private val activity: JaldeTro2Activity, private val action: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (action) {
            0 -> {
                // Throws ClassCastException if action 0 is given anything but an Int.
                val textSize = value as Int
                val currentContent = (activity.editReaderView ?: return)
                // Size changes apply only in EditText mode; in any other mode, or when the view,
                // focus info or editor is null, the call does nothing.
                if (currentContent.mode != PDFReaderView.Mode.EditText) {
                    return
                }
                val frame = currentContent.focusInfo ?: return
                val editor = currentContent.textEditor ?: return

                // When the focused frame is on the editor's current page the size is applied now;
                // otherwise nothing is applied here, the size change is stored as the frame's
                // refocusAction and the view is moved to that page.
                if (frame.pageIndex == editor.currentPage) {
                    // Sizes outside 6..72 are ignored, so 5 or 80 changes nothing while 6 and 72
                    // are applied; the visibility check below still runs either way.
                    if (textSize in 6..72) {
                        // Branches on the ordinal of the editor's selection state.
                        when (editor.state.ordinal) {
                            2 -> {
                                // Pending input in the open editor view is committed and its style
                                // marked changed before the font size is altered.
                                val selectedView = editor.pageView.editorView
                                if (selectedView != null) {
                                    selectedView.commitInput()
                                    selectedView.styleChanged = true
                                }
                                val editInfo = editor.currentFont
                                // applyFont is skipped when the font is null or already has the
                                // requested size, so picking the current size records no change.
                                if (editInfo != null && editInfo.size != textSize.toFloat()) {
                                    editInfo.size = textSize.toFloat()
                                    editor.applyFont(EditAction.CHANGE_TEXT_SIZE, editInfo)
                                }
                            }
                            1 -> {
                                val block = editor.selectedBlock

                                if (block != null && editor.blockSelectInfo != null) {
                                    // Applies when the selection mixes sizes or has one size that
                                    // differs from the request: min 12, max 12, request 12 is
                                    // skipped; min 10, max 14, request 12 goes ahead.
                                    if (editor.blockSelectInfo.maxSize != editor.blockSelectInfo.minSize || editor.blockSelectInfo.maxSize != textSize.toFloat()) {
                                        editor.blockSelectInfo.targetSize = textSize.toFloat()
                                        editor.blockSelectInfo.color = Color.WHITE
                                        // Passes the editor's own blockSelectInfo object, with
                                        // targetSize and color just set on it, rather than a copy.
                                        editor.applyBlockStyle(editor.currentPage, editor.selectedBlock, EditAction.CHANGE_TEXT_SIZE, editor.blockSelectInfo, true)
                                    }
                                }
                            }
                            3 -> {
                                val editImage = editor.selectedBlock
                                if (editImage != null && editor.textSelectInfo != null) {
                                    // Same mixed-or-different rule as the block branch, applied to
                                    // textSelectInfo through applySelectStyle.
                                    if (editor.textSelectInfo.maxSize != editor.textSelectInfo.minSize || editor.textSelectInfo.maxSize != textSize.toFloat()) {
                                        editor.textSelectInfo.targetSize = textSize.toFloat()
                                        editor.textSelectInfo.color = Color.WHITE
                                        editor.applySelectStyle(editor.currentPage, editor.selectedBlock, EditAction.CHANGE_TEXT_SIZE, editor.textSelectInfo, true)
                                    }
                                }
                            }
                            else -> Unit
                        }
                    }
                    // Whether or not a size was applied, if checkVisible(false) fails,
                    // pendingRefocus is set and the view is asked to display the focused frame's
                    // page.
                    if (!editor.checkVisible(false)) {
                        currentContent.pendingRefocus = true
                        currentContent.setDisplayedViewIndex(frame.pageIndex)
                    }
                } else {
                    frame.refocusAction = EditAction.CHANGE_TEXT_SIZE
                    currentContent.setDisplayedViewIndex(frame.pageIndex)
                }
            }
            1 -> {
                // Throws ClassCastException unless action 1 is given an AppCompatImageView.
                val saveButton = value as AppCompatImageView
                // Suffix appended to the log entry on every path that exits without showing the
                // save dialog.
                val suffix = if (AppFlags.variantEnabled) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                // Branches on the ordinal of the activity's edit mode.
                when (activity.editMode.ordinal) {
                    5 -> {
                        // onExit is built first so it can either run directly or be handed to the
                        // save dialog's dispatcher to run later.
                        val onExit = JaldeTroInvoker(activity, 3)
                        val textEditor = activity.pdfCore
                        if (textEditor != null) {
                            val textEditorManager = textEditor.getJaldeTroTextManager()
                            if (textEditorManager != null && textEditorManager.hasChanges() == true) {
                                // An invalid edit file path falls back to getFirstThirdFilePath
                                // for the original path; modes 3 and 4 use the same fallback.
                                val filePath = if (PrefsHelper.getInstance(activity).isThirdFileInvalid(activity.editFilePath)) {
                                    PrefsHelper.getInstance(activity).getFirstThirdFilePath((activity.originalFilePath))
                                } else {
                                    activity.editFilePath
                                }
                                // When the chosen path does not exist the dialog is skipped and
                                // onExit runs at once.
                                if (!File(filePath).exists()) {
                                    CommonUtils.logEdit(AppHelper.decodeString("", "") + suffix)
                                    onExit()
                                    return
                                }
                                CommonUtils.logEdit(AppHelper.decodeString("", ""))
                                // The return stops the fall-through exit below from also running,
                                // leaving the exit to the dialog's dispatcher.
                                activity.showSaveDialog(4, 3, ActionDispatcher(onExit, 6))
                                return
                            }
                        }
                        CommonUtils.logEdit(AppHelper.decodeString("", "") + suffix)
                        onExit()
                    }
                    3 -> {
                        // Annotations are committed first, so the hasPending check below sees the
                        // latest state.
                        activity.commitAnnotations()
                        val onExit = PdfCloseInvoker(activity, 1)
                        val textEditor = activity.pdfCore
                        if (textEditor != null) {
                            val annotationManager = textEditor.getPdfAnnotationManager()
                            if (annotationManager != null && annotationManager.hasPending() == true) {
                                val filePath = if (PrefsHelper.getInstance(activity).isThirdFileInvalid(activity.editFilePath)) {
                                    PrefsHelper.getInstance(activity).getFirstThirdFilePath(activity.originalFilePath)
                                } else {
                                    activity.editFilePath
                                }

                                val file = File(filePath)
                                if (!file.exists()) {
                                    CommonUtils.logEdit(AppHelper.decodeString("", "") + suffix)
                                    onExit()
                                    return
                                }
                                CommonUtils.logEdit(AppHelper.decodeString("", ""))
                                val hasUnsaved = activity.annotationChanged
                                val textEditor = activity.pdfCore
                                val currentManager = textEditor?.getPdfAnnotationManager()
                                // annotationChanged is refreshed from a second hasPending check
                                // just before the dialog opens; it becomes false if the core or
                                // manager is null.
                                activity.annotationChanged = currentManager != null && currentManager.hasPending() == true
                                activity.showSaveDialog(4, 1, ClickActionListener(0, onExit, activity))
                                return
                            }
                        }
                        CommonUtils.logEdit(AppHelper.decodeString("", "") + suffix)
                        onExit()
                    }
                    4 -> {
                        val onExitInvoker = PdfCloseInvoker(activity, 0)
                        // Mode 4 reads its change state from the ToolsRegistry singleton instead
                        // of the core; only a true result leads to the save path.
                        if (ToolsRegistry.getInstance().isModified() == true) {
                            var filePath = activity.editFilePath
                            if (PrefsHelper.getInstance(activity).isThirdFileInvalid(filePath)) {
                                filePath = PrefsHelper.getInstance(activity).getFirstThirdFilePath(activity.originalFilePath)
                            }

                            val file = File(filePath)
                            if (!file.exists()) {
                                CommonUtils.logEdit(AppHelper.decodeString("", "") + suffix)
                                onExitInvoker()
                                return
                            }
                            CommonUtils.logEdit(AppHelper.decodeString("", ""))
                            activity.showSaveDialog(4, 2, UiActionHandler(onExitInvoker, 4))
                            return
                        }
                        CommonUtils.logEdit(AppHelper.decodeString("", "") + suffix)
                        onExitInvoker()
                    }
                    else -> {
                        // Any other edit mode logs and closes the editor directly, with no change
                        // check and no dialog.
                        CommonUtils.logEdit(AppHelper.decodeString("", "") + suffix)
                        activity.closeEditor()
                    }
                }
            }
            else -> {
                // Throws ClassCastException unless the value is a View.
                val previousOption = value as View
                val pdfViewWrapper = activity.pdfViewWrapper
                if (pdfViewWrapper != null) {
                    val readerView = pdfViewWrapper.readerView
                    if (readerView != null) {
                        // Zoom is reset before the page options are shown; each step is skipped on
                        // its own if the wrapper or its view is null.
                        readerView.resetScale()
                    }
                }
                // The wrapper is read again, so a null here only skips showing the options; the
                // zoom reset above is unaffected.
                val pdfViewWrapper2 = activity.pdfViewWrapper
                if (pdfViewWrapper2 != null) {
                    val pageView = pdfViewWrapper2.pageView
                    if (pageView != null) {
                        activity.showPageOptions(pageView, null, null)
                    }
                }
                CommonUtils.logEdit(AppHelper.decodeString("", ""))
            }
        }
    }
}
