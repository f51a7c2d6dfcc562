/*
 * Runs one of two activity actions chosen by `kind`. Kind 0 opens an image picker. On API 33 and
 * up it prefers the system photo picker and falls back to openImageChooser; older versions launch
 * ImageSingleChooseActivity. It then logs feature use and a funnel event that bit 1 of the shared
 * AppUtils.lastMask allows once. Any other kind treats `obj` as an Int alignment code. It queues a
 * ChangeAlignmentTask on the core only in EditText mode, when the focused page equals the text
 * editor's current page.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.Intent
import android.os.Build
import app.core2.AppHelper
import app.editor.task.ChangeAlignmentTask
import app.util.AppUtils
import app.util3.PickerIntents
import app.util4.CommonUtils
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore

class JaldeTroActionCallback(@JvmField val activity: JaldeTro2Activity, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        val pdfActivity = activity
        when (kind) {
            0 -> {
                // An active selection takes priority: the tap only clears it and opens no picker.
                return if (pdfActivity.isSelectionActive) {
                    pdfActivity.clearSelection()
                    Unit
                } else if (pdfActivity.isBusy) {
                    Unit
                } else {
                    // API 33 is Android 13, the first level where this branch tries the system
                    // photo picker.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (PickerIntents.isPickerAvailable(pdfActivity)) {
                            DebugSettings.instance.markExternalLaunch(pdfActivity)
                            try {
                                pdfActivity.photoPickerLauncher?.launch("")
                                // The flag is set only if launch returns normally. A throw routes
                                // to openImageChooser and leaves the flag unchanged.
                                pdfActivity.isPhotoPickerOpen = true
                            } catch (throwable: Throwable) {
                                pdfActivity.openImageChooser()
                            }
                        } else {
                            pdfActivity.openImageChooser()
                        }
                    } else {
                        val intent = Intent(pdfActivity, ImageSingleChooseActivity::class.java)
                        intent.putExtra(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                        // A null launcher launches nothing, but the logging below still runs.
                        pdfActivity.imageChooserLauncher?.launch(intent)
                    }
                    // Runs on every non-blocked path, whichever picker was used and whether a
                    // launch happened.
                    AppUtils.logFeatureA(4)
                    // Report the funnel event only once.
                    if ((AppUtils.lastMask and 1) == 0) {
                        // The bit is set before logEvent, so later taps in this process skip the
                        // event even if logging fails.
                        AppUtils.lastMask = AppUtils.lastMask or 1
                        CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                    }
                    Unit
                }
            }
            else -> {
                // A null or non-Int `obj` makes this cast throw.
                val i = obj as Int
                // Code 1 gives left, 2 center, 3 right and 4 justify. Any other value, such as 0
                // or 5, maps to ALIGN_NONE.
                val alignment = when (i) {
                    1 -> ZjPDFCore.Alignment.ALIGN_LEFT
                    2 -> ZjPDFCore.Alignment.ALIGN_CENTER
                    3 -> ZjPDFCore.Alignment.ALIGN_RIGHT
                    4 -> ZjPDFCore.Alignment.ALIGN_JUSTIFY
                    else -> ZjPDFCore.Alignment.ALIGN_NONE
                }
                val activeReader = pdfActivity.readerView
                if (activeReader != null && activeReader.mode === PDFReaderView.Mode.EditText) {
                    val focusInfo = activeReader.focusInfo
                    if (focusInfo != null) {
                        val textHelper = activeReader.textEditor
                        if (textHelper != null) {
                            // The alignment is applied only when the focused page is the one the
                            // text editor works on.
                            if (focusInfo.pageIndex == textHelper.currentPage) {
                                val editHelper = activeReader.textEditor
                                val mode = editHelper.state
                                val o = mode.ordinal
                                // Only editor states with ordinal 1, 2 or 3 queue a change. Other
                                // states skip straight to the visibility check.
                                if (o == 1 || o == 2 || o == 3) {
                                    val block = editHelper.selectedBlock
                                    // A block that already has the requested alignment is left
                                    // alone. For example, code 1 on a left-aligned block queues
                                    // nothing.
                                    if (block != null && block.align != alignment.align) {
                                        val summary = editHelper.currentPage
                                        // The task receives the editor, its page, the block, the
                                        // new alignment and the state read above.
                                        editHelper.runOnCore(ChangeAlignmentTask(editHelper, summary, block, alignment, mode))
                                    }
                                }
                                // If the edited text is not visible, pendingRefocus is set before
                                // the reader scrolls to the focused page.
                                if (!activeReader.textEditor.checkVisible(false)) {
                                    activeReader.pendingRefocus = true
                                    activeReader.setDisplayedViewIndex(activeReader.focusInfo.pageIndex)
                                }
                            } else {
                                // On a page mismatch the reader only scrolls to the focused page,
                                // and no alignment task is queued.
                                activeReader.setDisplayedViewIndex(activeReader.focusInfo.pageIndex)
                            }
                        }
                    }
                }
                // Every non-zero kind returns Unit, whether or not any change was made.
                return Unit
            }
        }
    }
}
