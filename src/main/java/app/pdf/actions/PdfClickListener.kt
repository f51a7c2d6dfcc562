/*
 * Handles clicks on PDF viewer controls and picks the behavior by mode. Mode 0 enlarges text in
 * the text editor, mode 1 sends a ToolStateEvent, and mode 2 toggles the highlight tool. Mode 3
 * leaves the current editing mode, offering a save dialog when there are unsaved annotations or
 * text changes, and any other mode collapses the panel. Every branch reads and changes state on
 * the one activity passed in.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View
import app.core2.AppHelper
import app.dispatch2.ActionDispatcher
import app.editor.task.EditAction
import app.util.AppUtils
import app.util4.CommonUtils
import app.viewer.base.OneArgAction
import kotlin.math.floor
import lib.pdfeditor.PDFReaderView

class PdfClickListener(
    @JvmField val activity: JaldeTro2Activity,
    @JvmField val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        var activityReference: JaldeTro2Activity = activity

        when (mode) {
            0 -> {
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                AppUtils.reportFunnelC(1)
                AppUtils.reportFunnelC(4)
                // Size changes apply only while the reader view exists and is in EditText mode;
                // otherwise the click just logs and reports funnel steps.
                val view = activityReference.readerView ?: return
                if (view.mode != PDFReaderView.Mode.EditText) {
                    return
                }

                val focusInfo = view.focusInfo ?: return
                val editor = view.textEditor ?: return
                val sizeAction = EditAction.INCREASE_SIZE

                // When the focused page is not the editor's page, the size action is stored as the
                // refocus action and the view moves to that page instead of changing the size now.
                if (focusInfo.pageIndex != editor.currentPage) {
                    focusInfo.refocusAction = sizeAction
                    view.setDisplayedViewIndex(focusInfo.pageIndex)
                    return
                }

                // The editor state's ordinal picks what grows: 1 a selected block, 2 the current
                // font, 3 a text selection; other states change nothing.
                when (editor.state.ordinal) {
                    1 -> {
                        val blockInfo = editor.blockSelectInfo
                        // A block is styled toward size 72 with color -1 only when its smallest
                        // size is below 300.
                        if (editor.selectedBlock != null && blockInfo != null && blockInfo.minSize < 300.0f) {
                            blockInfo.targetSize = 72.0f
                            blockInfo.color = -1
                            editor.applyBlockStyle(editor.currentPage, editor.selectedBlock!!, sizeAction, blockInfo, false)
                        }
                    }

                    2 -> {
                        val editorView = editor.pageView.editorView
                        if (editorView != null) {
                            editorView.commitInput()
                            editorView.styleChanged = true
                        }

                        val font = editor.currentFont
                        if (font != null) {
                            val size = font.size
                            // The font grows by one point and is floored to a whole number, and
                            // only while it is below 72: 12.5 becomes 13.0, 71.5 becomes 72.0, and
                            // 72 is left alone.
                            if (size < 72.0f) {
                                font.size = size + 1.0f
                                font.size = floor(font.size.toDouble()).toFloat()
                                editor.applyFont(sizeAction, font)
                            }
                        }
                    }

                    3 -> {
                        val selectInfo = editor.textSelectInfo
                        // A text selection is styled only when its smallest size is below 72.
                        if (editor.selectedBlock != null && selectInfo != null && selectInfo.minSize < 72.0f) {
                            selectInfo.targetSize = 72.0f
                            selectInfo.color = -1
                            editor.applySelectStyle(editor.currentPage, editor.selectedBlock!!, sizeAction, selectInfo, false)
                        }
                    }
                }

                // If the edited area is no longer visible, a refocus is flagged and the focus page
                // is shown again.
                if (!editor.checkVisible(false)) {
                    view.pendingRefocus = true
                    view.setDisplayedViewIndex(focusInfo.pageIndex)
                    return
                }
            }

            1 -> {
                val event = ToolStateEvent(false)
                activityReference.handleEditEvent(event)
                activityReference.refreshToolbar()
            }

            2 -> {
                // Leaving search mode uses up the click, and an edit lock only shows a tip from a
                // string resource.
                if (activityReference.isSearchMode) {
                    activityReference.exitSearchMode()
                    return
                }

                if (activityReference.isEditLocked) {
                    val message = activityReference.getString(2131755608)
                    activityReference.showTip(message, null)
                    return
                }

                val pdfActivity = activityReference
                val isEditing = pdfActivity.activeTool
                val editMode = 3

                // Tool 3 is the highlight tool here: clicking while it is active turns it off and
                // returns the reader to plain viewing with no annotate type.
                if (isEditing == editMode) {
                    pdfActivity.activeTool = -1
                    pdfActivity.refreshToolbar(true)
                    pdfActivity.dismissPopups()
                    pdfActivity.switchMode(JaldeTro2Activity.ViewMode.ANNOTATE)
                    pdfActivity.annotateType = JaldeTro2Activity.AnnotateType.NONE
                    pdfActivity.setReaderMode(PDFReaderView.Mode.Viewing)
                    pdfActivity.selectTool(-1)
                    return
                }

                // Otherwise tool 3 is made active, panels and popups close, the highlight bar
                // appears and the reader enters HighLight mode.
                pdfActivity.activeTool = editMode
                JaldeTro2Activity.logToolEvent(
                    editMode,
                    AppHelper.decodeString("", "")
                )

                pdfActivity.refreshToolbar(true)
                pdfActivity.dismissPopups()
                pdfActivity.closePanels()
                pdfActivity.showHighlightBar()
                pdfActivity.switchMode(JaldeTro2Activity.ViewMode.ANNOTATE)
                pdfActivity.annotateType = JaldeTro2Activity.AnnotateType.HIGHLIGHT
                pdfActivity.setReaderMode(PDFReaderView.Mode.HighLight)
                pdfActivity.selectTool(-1)
                val highlightMessage = pdfActivity.getString(2131755844)
                pdfActivity.showTip(highlightMessage, null)

                AppUtils.reportFunnelA(1)
                AppUtils.reportFunnelA(4)
            }

            3 -> {
                if (activityReference.isSearchMode) {
                    activityReference.exitSearchMode()
                    return
                }
                // A click during a save is ignored.
                if (activityReference.isSaving) {
                    return
                }

                val currentMode = activityReference.currentMode
                val modeAllPages = JaldeTro2Activity.ViewMode.PAGES
                // The feature log fires for every mode except PAGES.
                if (currentMode != modeAllPages) {
                    AppUtils.logFeatureA(2)
                }

                val saveTask = PdfAnnotationInvoker(activityReference, 1)
                val modeAnnotation = JaldeTro2Activity.ViewMode.ANNOTATE
                val currentToolMode = activityReference.currentMode

                // In ANNOTATE mode, existing annotations lead to a save dialog whose callback
                // wraps saveTask in an ActionDispatcher; before that, whether all annotations are
                // marked is stored in keepAnnotations.
                if (currentToolMode == modeAnnotation) {
                    val pageImageState = activityReference.pdfCore
                    val annotationManager = pageImageState?.pdfAnnotationManager
                    val hasAnnotationMarks = annotationManager != null && annotationManager.hasAnnotations()

                    if (hasAnnotationMarks) {
                        activityReference.logAnnotationEvent(AppHelper.decodeString("", ""))
                        activityReference.keepAnnotations.set(activityReference.pdfCore?.pdfAnnotationManager?.areAllMarked() == true)
                        activityReference.showSaveDialog(2, 1, ActionDispatcher(5, activityReference, saveTask))
                        return
                    }

                    // With no annotations, leftover annotation state is cleared and saveTask runs
                    // straight away.
                    activityReference.pdfCore?.pdfAnnotationManager?.clearAll()
                    activityReference.clearAnnotationState()
                    saveTask.invoke()
                } else if (currentToolMode == JaldeTro2Activity.ViewMode.EDIT_TEXT) {
                    val textManager = activityReference.pdfCore?.jaldeTroTextManager
                    if (textManager != null && textManager.hasChanges()) {
                        activityReference.showSaveDialog(2, 3, OneArgAction(2, saveTask, activityReference))
                        return
                    }

                    saveTask.invoke()
                    activityReference.pdfCore?.jaldeTroTextManager?.clear()
                } else {
                    // In PAGES mode the click does nothing; any other mode runs saveTask directly.
                    if (currentToolMode == modeAllPages) {
                        return
                    }
                    saveTask.invoke()
                }
            }

            else -> {
                // Any mode above 3 collapses the panel.
                activityReference.setPanelExpanded(false)
            }
        }
    }
}
