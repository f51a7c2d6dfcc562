/*
 * Handles clicks on the PDF edit screen, chosen by `kind`. Kinds 0 and 1 forward
 * FlagToolEvent(false) or DefaultToolEvent to the activity with logging. Kind 2 toggles underline
 * annotation. Kind 3 redoes the last undone step for the current mode. Any other kind opens a font
 * size popup. Redo takes one of three paths. Draw mode pops the shared ToolsRegistry redo queue
 * and asks the page view to redo. Text editing runs JaldeTroLayoutTask on the app executor. Other
 * modes redo the last pending annotation through pdfCore. The popup is created once and kept on
 * the activity.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View
import app.core2.AppHelper
import app.dispatch.ActionDispatcher
import app.jaldetro.AnnotationGeometry
import app.drawing.ToolsRegistry
import app.executor.AppExecutors
import app.pages.decor.FontSizePopup
import app.util.AppUtils
import app.util4.CommonUtils
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.PageView
import unnamed.DispatchRunnable

/**
 * Click handlers of the PDF edit screen's tool buttons, selected by [kind].
 */
class JaldeTroClickListener(@JvmField val activity: JaldeTro2Activity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val pdfActivity = activity
        when (kind) {
            0 -> {
                // logEditText runs both before and after handleEditEvent, each with its own
                // decoded string.
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                AppUtils.reportFunnelC(1)
                AppUtils.reportFunnelC(32)
                pdfActivity.handleEditEvent(FlagToolEvent(false))
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
            }
            1 -> {
                val keyTheme = AppHelper.decodeString("", "")
                CommonUtils.logEditText(keyTheme)
                pdfActivity.handleEditEvent(DefaultToolEvent)
            }
            2 -> {
                // Guards are checked in order: an active selection is cleared first, then saving
                // shows a tip, and only otherwise does the mode toggle.
                if (pdfActivity.isSelectionActive) {
                    pdfActivity.clearSelection()
                } else if (pdfActivity.isSaving) {
                    pdfActivity.showTip(pdfActivity.getString(R.string.str_saving), null)
                } else {
                    // annotationMode 1 marks underline as active. A second click resets it to -1,
                    // clears the tool and returns the reader to Viewing.
                    if (pdfActivity.annotationMode == 1) {
                        pdfActivity.annotationMode = -1
                        pdfActivity.refreshToolbar(true)
                        pdfActivity.dismissPopups()
                        pdfActivity.setViewMode(JaldeTro2Activity.Mode.ANNOTATE)
                        pdfActivity.annotationTool = JaldeTro2Activity.AnnotationTool.NONE
                        pdfActivity.setReaderMode(PDFReaderView.Mode.Viewing)
                        pdfActivity.selectTool(-1)
                    } else {
                        // Any other annotationMode, including 2 (strikeout), switches straight to
                        // underline. Open panels and popups are closed first.
                        pdfActivity.annotationMode = 1
                        JaldeTro2Activity.logAnnotationStart(1, AppHelper.decodeString("", ""))
                        pdfActivity.refreshToolbar(true)
                        pdfActivity.dismissPopups()
                        pdfActivity.hideEditPanels()
                        pdfActivity.closePanels()
                        pdfActivity.setViewMode(JaldeTro2Activity.Mode.ANNOTATE)
                        pdfActivity.annotationTool = JaldeTro2Activity.AnnotationTool.UNDERLINE
                        pdfActivity.setReaderMode(PDFReaderView.Mode.UnderLine)
                        pdfActivity.selectTool(-1)
                        pdfActivity.showTip(pdfActivity.getString(R.string.lable_edit_hint), null)
                        AppUtils.reportFunnelA(1)
                        AppUtils.reportFunnelA(8)
                    }
                }
            }
            3 -> {
                // A busy activity ignores the click entirely, including the log at the end.
                if (!pdfActivity.isBusy) {
                    val uiMode = pdfActivity.mode
                    // This branch is chosen by editMode. The two branches below are chosen by
                    // mode.
                    if (pdfActivity.editMode === JaldeTro2Activity.EditMode.DRAW) { // the pen sets the edit mode
                        val statusObservers = ToolsRegistry.ToolsRegistryHolder.toolsInstance
                        // pollFirst removes the head of the redo queue, or gives null when the
                        // queue is empty.
                        val annot = statusObservers.redoQueue.pollFirst()
                        if (annot != null) {
                            // syncState runs once per listener inside the loop, so nothing is
                            // synced when there are no listeners.
                            for (listener in statusObservers.listeners) {
                                statusObservers.syncState()
                                listener.onHistoryChanged()
                            }
                        }
                        // Only a PDFPageView at the item's page gets redoEdit. A missing or
                        // different view gets no call, although the item has already left the
                        // queue.
                        annot?.let { annotItem: AnnotationGeometry ->
                            val view = pdfActivity.pdfViewWrapper?.readerView?.getPageView(annotItem.page) as PageView?
                            val page: PDFPageView? = if (view is PDFPageView) {
                                view
                            } else {
                                null
                            }
                            page?.redoEdit()
                        }
                    } else if (uiMode === JaldeTro2Activity.Mode.EDIT_TEXT) {
                        // The redo runs asynchronously on the app executor, not on the click
                        // thread.
                        AppExecutors.getInstance(pdfActivity.applicationContext).executor.execute(JaldeTroLayoutTask(pdfActivity, 1))
                    } else {
                        val outline = pdfActivity.pdfCore
                        val annotationManager = outline?.pdfAnnotationManager
                        // hasPending is checked first, so the `!!` on pending is reached only when
                        // there is something pending.
                        if (annotationManager != null && annotationManager.hasPending()) {
                            val annotation = annotationManager.pending!!
                            // Only the most recent pending item is redone. A DispatchRunnable(4,
                            // …) is posted only if whenRedoAnnotation returns true.
                            annotation.lastOrNull()?.let { annotItem ->
                                val annotationCallback3 = pdfActivity.pdfCore
                                if (annotationCallback3 != null) {
                                    if (annotationCallback3.whenRedoAnnotation(annotItem.page, annotItem)) {
                                        AppExecutors.getInstance(pdfActivity.applicationContext).executor.execute(DispatchRunnable(4, pdfActivity, annotItem))
                                    }
                                }
                            }
                        }
                        // Runs even when nothing was pending, so the undo and redo buttons are
                        // refreshed on every redo click in this branch.
                        pdfActivity.updateUndoRedo()
                    }
                    // The label depends on the mode's ordinal: 4, 5, or anything else. It is
                    // appended to a decoded prefix and logged once per non-busy click.
                    val uiModeLabel: String? = when (pdfActivity.mode.ordinal) {
                        4 -> AppHelper.decodeString("", "")
                        5 -> AppHelper.decodeString("", "")
                        else -> AppHelper.decodeString("", "")
                    }
                    val string = AppHelper.decodeString("", "") + uiModeLabel
                    CommonUtils.logEdit(string)
                }
            }
            else -> {
                // The popup is built lazily on first use. Its onSizeSelected dispatcher is set
                // only at creation.
                if (pdfActivity.fontSizePopup == null) {
                    val popupWindow = FontSizePopup(pdfActivity)
                    popupWindow.onSizeSelected = ActionDispatcher(2, pdfActivity, popupWindow)
                    pdfActivity.fontSizePopup = popupWindow
                }
                // The click must come with a non-null view, which anchors the popup. The current
                // fontSize is passed as the starting size.
                pdfActivity.fontSizePopup!!.show(view!!, pdfActivity.fontSize.toFloat(), SortOrderClickListener(pdfActivity, 2))
            }
        }
    }
}
