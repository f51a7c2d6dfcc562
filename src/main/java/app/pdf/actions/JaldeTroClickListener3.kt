/*
 * Turns one click into one of several viewer actions on the shared JaldeTro2Activity, chosen by
 * the integer given at construction. Action 1 dispatches ToggleAction(false). Action 0 logs and
 * reports two funnel steps before dispatching DefaultAction. Action 2 clears the reader's text
 * selection, action 3 switches copy mode on or off, and action 4 undoes the last edit in the way
 * the current edit mode needs. Any other value opens the preview, first starting a save when the
 * annotation manager holds unsaved changes and the file exists. The listener keeps no state of its
 * own, so every branch reads and changes fields on the activity.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import android.view.View
import app.addtext.ActionListener
import app.addtext.AddTextRecord
import app.addtext.ToolsRegistry
import app.collection.CollectionUtils
import app.common.AppExecutors
import app.core2.AppHelper
import app.filedata.FileManagerRepo
import app.util.AppUtils
import app.util4.CommonUtils
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.PageView
import lib.pdfeditor.ReaderView
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The value of action selects the branch in onClick, so one instance always performs the same
 * action on the same activity.
 */
class JaldeTroClickListener3(
    @JvmField val activity: JaldeTro2Activity,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            1 -> {
                val str = JaldeTro2Activity.TAG
                activity.dispatchAction(ToggleAction(false))
            }

            0 -> {
                val tag = JaldeTro2Activity.TAG
                CommonUtils.logEdit(AppHelper.decode("", ""))
                AppUtils.reportFunnelB(1)
                AppUtils.reportFunnelB(16)
                activity.dispatchAction(DefaultAction)

            }

            2 -> {
                val popupWindow = activity.hintView
                if (popupWindow != null) {
                    // Visibility 0 is View.VISIBLE, so the log entry is written only while the
                    // hint is on screen, but the selection is cleared in either case.
                    if (popupWindow.visibility == 0) {
                        CommonUtils.logEdit(AppHelper.decode("", ""))
                    }
                }
                val readerView = activity.readerView
                readerView?.clearSelection()
            }

            3 -> {
                val activity = activity
                // While copying is disabled, the click neither enters nor leaves copy mode and
                // only shows the message.
                if (activity.copyDisabled) {
                    activity.showMessage(
                        activity.getString(R.string.app_character_cannot_copy),
                        null
                    )
                } else {
                    // A selectMode of 0 means copy mode is active, so this branch leaves it:
                    // selectMode becomes -1, the reader goes back to Viewing and the select state
                    // to -1.
                    if (activity.selectMode == 0) {
                        activity.selectMode = -1
                        activity.refreshToolbar(true)
                        activity.closePanels()
                        activity.switchEditMode(JaldeTro2Activity.EditMode.NONE)
                        activity.toolState = JaldeTro2Activity.ToolState.NONE
                        activity.setReaderMode(PDFReaderView.Mode.Viewing)
                        activity.setSelectState(-1)
                    } else {
                        // Entering copy mode hides the edit panels and bottom bar, sets tool state
                        // COPY and reader mode Copy with select state 1, then tells the user and
                        // reports funnel steps 1 and 2.
                        activity.selectMode = 0
                        JaldeTro2Activity.trackMode(
                            0,
                            AppHelper.decode("", "")
                        )
                        activity.refreshToolbar(true)
                        activity.closePanels()
                        activity.hideEditPanels()
                        activity.hideBottomBar()
                        activity.switchEditMode(JaldeTro2Activity.EditMode.NONE)
                        activity.toolState = JaldeTro2Activity.ToolState.COPY
                        activity.setReaderMode(PDFReaderView.Mode.Copy)
                        activity.setSelectState(1)
                        activity.showMessage(
                            activity.getString(R.string.app_copy_ready),
                            null
                        )
                        AppUtils.reportFunnelA(1)
                        AppUtils.reportFunnelA(2)
                    }
                }
            }

            4 -> {
                val tag = JaldeTro2Activity.TAG
                val activity = activity
                // While the activity is busy, the whole undo and its log entry are skipped.
                if (!activity.isBusy) {
                    val editMode = activity.editMode
                    // Undo takes one of three paths: ADD_TEXT undoes at once from the tools
                    // registry, DRAW hands the work to BackgroundUndoTask on the executor, and
                    // every other mode goes through the annotation manager.
                    if (editMode == JaldeTro2Activity.EditMode.ADD_TEXT) {
                        val toolsInstance: ToolsRegistry =
                            ToolsRegistry.ToolsRegistryHolder.toolsInstance
                        var pageView: PDFPageView? = null
                        // An empty stack gives null, so nothing is undone and no listener is told;
                        // otherwise listeners get the undo state after the record is removed.
                        val pollFirst = toolsInstance.undoStack.pollFirst() as AddTextRecord?
                        if (pollFirst != null) {
                            val listenerIterator: Iterator<ActionListener> = toolsInstance.listeners.iterator()
                            while (listenerIterator.hasNext()) {
                                listenerIterator.next().onUndoStateChanged(toolsInstance.undoState())
                            }
                        }
                        if (pollFirst != null) {
                            val wrapper: PdfViewWrapper? = activity.viewWrapper
                            val readerView: ReaderView? = wrapper?.readerView
                            // The record's page number picks the child view, and the text undo is
                            // applied only when that child is a PDFPageView.
                            val view: PageView? = if( readerView == null){
                                null
                            }else {
                                readerView.getChildView(pollFirst.page) as PageView?
                            }
                            if (view is PDFPageView) {
                                pageView = view
                            }

                            pageView?.undoAddText(pollFirst)
                        }
                    } else if (editMode == JaldeTro2Activity.EditMode.DRAW) {
                        AppExecutors.getInstance(activity.applicationContext).executor.execute(
                            BackgroundUndoTask(activity, 2)
                        )
                    } else {
                        val annotationManager = activity.pdfCore?.pdfAnnotationManager
                        if (annotationManager != null) {
                            if (annotationManager.canUndo()) {
                                val arrayList = annotationManager.undoList
                                var updatePage: Int? = null
                                // The last entry of the undo list gives the page to undo; an empty
                                // list gives null and nothing happens.
                                val lastRecord = CollectionUtils.lastOrNull(arrayList)

                                if (lastRecord != null) {
                                    updatePage = lastRecord.page
                                }
                                if (updatePage != null) {
                                    val value: Int = updatePage
                                    // AnnotationUndoTask is queued for that page only when
                                    // whenUndoAnnotation returns true; a null core counts as
                                    // false.
                                    val undone =  activity.pdfCore?.whenUndoAnnotation(value) == true

                                    if (undone) {
                                        AppExecutors.getInstance(
                                            activity.applicationContext
                                        ).executor.execute(
                                            AnnotationUndoTask(
                                                value,
                                                1,
                                                activity
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // This refresh runs in the annotation branch whether or not anything was
                        // undone.
                        activity.refreshEditState()
                    }

                    // The log label comes from EditMode ordinals 4 and 5, so reordering that enum
                    // changes which label is written.
                    val equalsInstance = when (activity.editMode.ordinal) {
                        4 -> AppHelper.decode("", "")
                        5 -> AppHelper.decode("", "")
                        else -> AppHelper.decode("", "")
                    }
                    CommonUtils.logAction(AppHelper.decode("", "").plus(equalsInstance))
                }
            }

            else -> {
                // One PreviewClickListener is built up front so the direct path and the save path
                // share the same instance.
                val previewAction : PreviewClickListener = PreviewClickListener(
                    activity,
                    0
                )
                val tag = JaldeTro2Activity.TAG
                // A save comes first only when the annotation manager reports unsaved changes;
                // otherwise the preview runs at once.
                if (activity.pdfCore?.pdfAnnotationManager != null &&  activity.pdfCore?.pdfAnnotationManager?.hasUnsavedChanges() == true) {

                    var str =  activity.filePath
                    FileManagerRepo.provider.getInstance(activity)
                    // Default files live under a path the file manager repo resolves from the file
                    // name, so that path is the one checked for existence.
                    if (FileManagerRepo.isDefaultFile(activity.filePath)) {
                        str = FileManagerRepo.provider.getInstance(activity)
                            .resolvePath(activity.fileName)
                    }
                    if (File(str).exists()) {
                        activity.refreshEditState()
                        // The core's pending state is copied into the activity's shared
                        // AtomicBoolean before the save starts; a null core stores false.
                        val ab: AtomicBoolean = activity.pendingAnnotationState
                        val pendingState = activity.pdfCore?.pdfAnnotationManager?.getPendingState() == true
                        ab.set(pendingState)
                        activity.showProgress(
                            AppHelper.decode("", "")
                        )
                        val target = activity
                        // previewAction is not invoked here on the save path; it is handed to
                        // startSave inside the OverlayState.
                        activity.startSave(
                            3,
                            1,
                            OverlayState(
                                0,
                                previewAction,
                                target
                            )
                        )
                    } else {
                        previewAction.invoke();
                    }
                } else {
                    previewAction.invoke();
                }
            }
        }
    }
}
