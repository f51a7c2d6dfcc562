/*
 * Handles toolbar clicks, chosen by `kind`. Kind 0 sends DefaultToolEvent. Kind 1 warns when there
 * is nothing to save. Kind 2 toggles strikeout annotation (annotationMode 2), mirroring underline
 * in JaldeTroClickListener. Kind 3 leaves the current mode and asks for confirmation when drawings
 * or text edits are unsaved. Any other kind runs PreviewClickListener(1), after a confirm dialog
 * when drawings are unsaved and the target file exists. Exits go through
 * SettingClickListener(activity, 3), either directly or through the dialog action.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View
import app.core2.AppHelper
import app.dialog.DialogActionAdapter
import app.drawing.ToolsRegistry
import app.filedata.FileManagerRepo
import app.util.AppUtils
import app.util4.CommonUtils
import java.io.File
import lib.pdfeditor.PDFReaderView

/**
 * Click handlers of the PDF edit screen's toolbar, selected by [kind].
 */
class JaldeTroToolClickListener(@JvmField val activity: JaldeTro2Activity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val pdfActivity = activity
        when (kind) {
            0 -> {
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                pdfActivity.handleEditEvent(DefaultToolEvent)
            }
            1 -> {
                // Only the unmodified case reacts. A modified document gets no response from this
                // click.
                if (pdfActivity.isUnmodified) {
                    pdfActivity.showTip(pdfActivity.getString(R.string.no_modifications), R.drawable.ic_warning)
                }
            }
            2 -> {
                if (pdfActivity.isSelectionActive) {
                    pdfActivity.clearSelection()
                } else if (pdfActivity.isSaving) {
                    pdfActivity.showTip(pdfActivity.getString(R.string.str_saving), null)
                } else {
                    // Only annotationMode 2 toggles off. A click while underline (1) is active
                    // switches straight to strikeout.
                    if (pdfActivity.annotationMode == 2) {
                        pdfActivity.annotationMode = -1
                        pdfActivity.refreshToolbar(true)
                        pdfActivity.dismissPopups()
                        pdfActivity.setViewMode(JaldeTro2Activity.Mode.ANNOTATE)
                        pdfActivity.annotationTool = JaldeTro2Activity.AnnotationTool.NONE
                        pdfActivity.setReaderMode(PDFReaderView.Mode.Viewing)
                        pdfActivity.selectTool(-1)
                    } else {
                        pdfActivity.annotationMode = 2
                        JaldeTro2Activity.logAnnotationStart(2, AppHelper.decodeString("", ""))
                        pdfActivity.refreshToolbar(true)
                        pdfActivity.dismissPopups()
                        pdfActivity.hideEditPanels()
                        pdfActivity.closePanels()
                        pdfActivity.setViewMode(JaldeTro2Activity.Mode.ANNOTATE)
                        pdfActivity.annotationTool = JaldeTro2Activity.AnnotationTool.STRIKEOUT
                        pdfActivity.setReaderMode(PDFReaderView.Mode.StrikeOutLine)
                        pdfActivity.selectTool(-1)
                        pdfActivity.showTip(pdfActivity.getString(R.string.lable_edit_hint), null)
                        AppUtils.reportFunnelA(1)
                        AppUtils.reportFunnelA(16)
                    }
                }
            }
            3 -> {
                if (!pdfActivity.isBusy) {
                    if (pdfActivity.mode !== JaldeTro2Activity.Mode.ANNOTATE) {
                        // Logged for every non-ANNOTATE mode on a non-busy click, even when the
                        // exit later waits on a dialog.
                        AppUtils.logFeatureA(8)
                    }
                    val onExit = SettingClickListener(pdfActivity, 3)
                    val mode = pdfActivity.mode
                    // Draw mode with unsaved drawings shows a confirm dialog that wraps onExit.
                    // Without unsaved drawings, the drawing is discarded first, then onExit runs,
                    // then pendingDrawings is cleared.
                    if (mode === JaldeTro2Activity.Mode.DRAW) {
                        val statusObservers = ToolsRegistry.ToolsRegistryHolder.toolsInstance
                        if (statusObservers.hasUnsavedDrawings()) {
                            pdfActivity.showConfirm(2, 2, OverlayState(pdfActivity, onExit))
                        } else {
                            pdfActivity.discardDrawing()
                            onExit.invoke()
                            pdfActivity.pendingDrawings.clear()
                        }
                    } else {
                        if (mode === JaldeTro2Activity.Mode.EDIT_TEXT) {
                            val outline = pdfActivity.pdfCore
                            if (outline != null) {
                                val editTextManager = outline.jaldeTroTextManager
                                // Unsaved text edits: ask before leaving.
                                if (editTextManager != null && editTextManager.hasUnsavedEdits()) {
                                    // The early return skips discardEdits below. The dialog's
                                    // DeleteAction decides what happens next.
                                    pdfActivity.showConfirm(2, 3, DeleteAction(1, onExit, pdfActivity))
                                    return
                                }
                            }
                            // Reached when pdfCore, its text manager or unsaved edits are absent.
                            // The screen exits first, then the edits are discarded.
                            onExit.invoke()
                            val annotationCallback2 = pdfActivity.pdfCore
                            annotationCallback2?.jaldeTroTextManager?.discardEdits()
                        } else if (mode !== JaldeTro2Activity.Mode.ANNOTATE) {
                            onExit.invoke()
                        }
                    }
                }
            }
            else -> {
                // The same action runs in all three outcomes below: right away, after a
                // missing-file check, or from the dialog.
                val r = PreviewClickListener(pdfActivity, 1)
                if (!ToolsRegistry.ToolsRegistryHolder.toolsInstance.hasUnsavedDrawings()) {
                    r.invoke()
                } else {
                    val provider = FileManagerRepo.provider
                    provider.getInstance(pdfActivity)
                    var filePath = pdfActivity.editFilePath
                    // A default file is replaced by the path that FileManagerRepo builds from the
                    // display name.
                    if (FileManagerRepo.isDefaultFile(pdfActivity.editFilePath)) {
                        filePath = provider.getInstance(pdfActivity).getFilePath(pdfActivity.displayName)
                    }
                    // If no file exists at the path, the action proceeds without asking.
                    if (!File(filePath).exists()) {
                        r.invoke()
                    } else {
                        val wrapper = pdfActivity.pdfViewWrapper
                        // Scrolling is stopped before the confirm dialog opens. The dialog action
                        // wraps `r` in DialogActionAdapter(r, 4).
                        wrapper?.readerView?.stopScroll()
                        pdfActivity.showConfirm(3, 2, DialogActionAdapter(r, 4))
                    }
                }
            }
        }
    }
}
