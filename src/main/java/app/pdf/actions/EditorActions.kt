/*
 * Bundles many small UI callbacks into one Function1 whose behavior is chosen by mode, with target
 * and owner holding whatever objects that mode casts them to. Each mode unpacks its input, target
 * and owner into concrete screens, adapters or helpers, runs a short sequence of UI updates and
 * returns Unit. Several modes forward to listeners or nested callbacks, and the order holds:
 * dialogs and sheets are dismissed before the follow-up runs, and editing is finished before an
 * action is invoked. Objects of the wrong type for a mode throw ClassCastException.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.lib.templatelib.editor.TemplateTextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import billing.PaywallTracker
import app.billing.RetainHelper
import app.core2.AppHelper
import app.template.FormatType
import app.filedata.AppConfig
import app.filedata.PrefStore
import app.filelist.actions.AllFilesFragment
import app.obvalia.BaseImageActivity
import app.menu.MenuItemState
import app.pages.decor.AbstractListPopup
import app.pages.decor.ToastUtils
import app.documents.process.ProcessFileUtil
import app.rating.RatingPrompt
import app.ui.AppHelper as EventReporter
import app.util4.CommonUtils
import adapter.FileListAdapter5
import adapter.ReasonAdapter
import adapter.StatusAdapter
import adapter.StorageFileAdapter
import template.snapshot.TemplateSnapshot
import viewhelper.ConvertViewHelper as ResultHolder
import app.files.FileItem
import app.time.Logger2
import java.io.File

class EditorActions(
    val mode: Int,
    val target: Any?,
    val owner: Any?
) : Function1<Any?, Any?> {
    /**
     * Shorthand for mode 1, where the owner is the viewer activity and the target is the action to
     * run once editing ends.
     */
    constructor(owner: JaldeTro2Activity, target: JaldeTroAction2) : this(1, target, owner)

    override fun invoke(input: Any?): Any {
        when (mode) {
            0 -> {
                // Inputs 1 and 3 both run the stored invoker, 2 clears the page index to -1 and
                // refreshes bars, toolbar and popups, and any other value does nothing.
                when (input as Int) {
                    1 -> (target as JaldeTroInvoker).invoke()
                    2 -> {
                        val activity = owner as JaldeTro2Activity
                        activity.pageIndex = -1
                        activity.setBarsVisible(activity.isFullscreen)
                        activity.refreshToolbar()
                        activity.dismissPopups()
                    }
                    3 -> (target as JaldeTroInvoker).invoke()
                }
                return Unit
            }
            1 -> {
                // Only inputs 1 and 3 pass; any other value is ignored.
                val value = (input as Int).takeIf { it == 1 || it == 3 }
                if (value != null) {
                    (owner as JaldeTro2Activity).finishEditing()
                    (target as JaldeTroAction2).invoke()
                }
                return Unit
            }
            2 -> {
                val text = input as String
                // Text that is not a number keeps 20, e.g. "abc" gives 20 while "14.5" gives 14.5.
                var size = 20f
                try {
                    size = text.toFloat()
                } catch (e: Exception) {
                    // keep the default size on invalid input
                }
                val activity = (target as TemplateEditorActivity).also {
                    it.setFontSize(size)
                }

                // The seek bar takes an Int, so 14.5 shows as 14 while the editor keeps 14.5.
                activity.previewSeekBar?.setProgress(size.toInt())
                activity.updateFontSize(size)
                // Only a selected text view is rescaled; the popup is dismissed in every case.
                val selectedView = activity.editorView?.getSelectedView()
                if (selectedView is TemplateTextView) {
                    // Snapshots taken before and after scaling give the editor both states to
                    // record for this size change.
                    val oldSnapshot = TemplateSnapshot.SnapshotUtils.captureSnapshot(selectedView)
                    selectedView.scaleTextSize(activity.getFontSize())
                    val newSnapshot = TemplateSnapshot.SnapshotUtils.captureSnapshot(selectedView)
                    activity.editorView?.recordStateChange(selectedView, oldSnapshot, newSnapshot)
                    activity.editorView?.recordOperation(
                        selectedView,
                        FormatType.Size,
                        oldSnapshot
                    )
                }
                (owner as AbstractListPopup).dismissPopup()
                return Unit
            }
            3 -> {
                val activity = target as WPSViewer2Activity
                // The conversion indicator is stopped first, whether or not the output file
                // exists.
                activity.convertingView?.visibility = View.GONE
                activity.convertingAnimator?.cancel()
                val path = owner as String
                // A missing file shows an error toast and clears pdfPath; an existing one is
                // opened through ProcessFileUtil.
                if (!File(path).exists()) {
                    ToastUtils.showToast(activity, activity.getString(2131755386), 2131166121)
                    activity.pdfPath = ""
                } else {
                    ProcessFileUtil.openFileByPath(activity, path, 27, false)
                }
                return Unit
            }
            4 -> {
                val screenName = AppHelper.decodeString("", "")
                val paywall = target as AbstractPaywallActivity
                val retainHelper = owner as RetainHelper
                // The retain purchase is tracked before the variant decides whether the paywall
                // closes.
                PaywallTracker.trackRetainPurchase(
                    paywall,
                    screenName,
                    paywall.getPaywallType(),
                    paywall.productSource,
                    retainHelper.currentVariant()
                )
                // On the matching variant the paywall finishes, and for subscription sources the
                // stored period is first set to getVersion() plus one, e.g. 3 becomes 4; otherwise
                // only the retain overlay is removed and marked hidden, and the paywall stays
                // open.
                if (retainHelper.variant == AppHelper.decodeString("", "")) {
                    if (paywall.isSubscriptionSource()) {
                        val prefStore = PrefStore.provider.get(paywall)
                        val nextValue = prefStore.getVersion() + 1
                        prefStore.setPeriod(nextValue)
                    }
                    paywall.finish()
                } else {
                    val retainView = retainHelper.overlayView
                    if (retainView != null) {
                        retainHelper.rootView?.removeView(retainView)
                    }
                    retainHelper.isShowing = false
                }
                return Unit
            }
            5 -> {
                ((target as FileListAdapter5).listener as FileListAdapter5.Listener)
                    .onFileSelected(owner as FileItem)
                return Unit
            }
            6 -> {
                val listener = (target as StatusAdapter).listener
                val item = owner as MenuItemState
                val itemId = item.id
                (listener as StatusAdapter.SelectionListener).onItemSelected(item.position, itemId)
                return Unit
            }
            7 -> {
                (target as FileItem).let {
                    // Items with type 100 are not forwarded to the host.
                    if (it.type != 100) {
                        (owner as StorageFileAdapter).host.onFileItemClickFile(it)
                    }
                }
                return Unit
            }
            8 -> {
                val newIndex = (target as ReasonAdapter.ReasonViewHolder).adapterPosition
                // NO_POSITION means the holder is not bound to a row, so the tap is ignored.
                if (newIndex != RecyclerView.NO_POSITION) {
                    val adapter = owner as ReasonAdapter
                    val oldIndex = adapter.position
                    // Both rows are refreshed so the old one loses the selection and the new one
                    // gains it, e.g. moving from 2 to 5 rebinds rows 2 and 5; tapping the selected
                    // row changes nothing.
                    if (oldIndex != newIndex) {
                        adapter.position = newIndex
                        adapter.notifyItemChanged(oldIndex)
                        adapter.notifyItemChanged(adapter.position)
                    }
                }
                return Unit
            }
            // The progress dialog is dismissed before the owner callback runs.
            9 -> {
                (target as BaseImageActivity).progressDialog?.dismiss()
                (owner as Function0<*>).invoke()
                return Unit
            }
            // Same order as mode 9, with the bottom sheet.
            10 -> {
                (target as ImgToPDFChooseActivity).sheet?.dismiss()
                (owner as Function0<*>).invoke()
                return Unit
            }
            11 -> {
                val holder = target as ResultHolder
                // Picking the second option disables both options and dims the first, so only one
                // choice can be made.
                holder.secondSelected = true
                holder.secondOption?.setEnabled(false)
                holder.firstOption?.setAlpha(0.3f)
                holder.firstOption?.setEnabled(false)
                val resultType = holder.type
                val activity = owner as PdfConvertSuccessActivity
                // The rating flow runs only when the reporting service is set; the inquire event
                // below is sent either way.
                if (EventReporter.service != null) {
                    val ratingUtil = RatingPrompt.factory.getInstance(activity)
                    // Result types 2, 3 and 4 map to prompt types 8, 9 and 10; other types keep
                    // whatever prompt type is already set.
                    when (resultType) {
                        2 -> {
                            ratingUtil.promptType = 8
                            (CommonUtils.logRate(AppHelper.decodeString("", "")))
                        }
                        3 -> {
                            ratingUtil.promptType = 9
                            (CommonUtils.logRate(AppHelper.decodeString("", "")))
                        }
                        4 -> {
                            ratingUtil.promptType = 10
                            (CommonUtils.logRate(AppHelper.decodeString("", "")))
                        }
                    }

                    ratingUtil.showReviewFlow(activity, 4)
                    // Bit 64 is added to the existing flags without clearing any others.
                    ratingUtil.setDialogFlags(ratingUtil.getDialogFlags() or 64)
                    ratingUtil.incrementLaunchCount()

                    val now = System.currentTimeMillis()
                    val last = Logger2.lastTimestamp

                    // timestamps must strictly increase
                    val safeNow = if (now > last) now else last + 1
                    Logger2.lastTimestamp = safeNow

                    ratingUtil.setLastFeedbackTime(safeNow)
                }

                when (holder.type) {
                    2 -> EventReporter.reportItem("inquire", AppHelper.decodeString("", ""))
                    3 -> EventReporter.reportItem("inquire", AppHelper.decodeString("", ""))
                    4 -> EventReporter.reportItem("inquire", AppHelper.decodeString("", ""))
                }
                return Unit
            }
            else -> {
                // In this branch the input is a Boolean: false opens the file chooser, true sets
                // both AppConfig flags, and the rating dialog is dismissed afterwards in both
                // cases.
                val granted = input as Boolean
                if (!granted) {
                    (target as MainActivity)
                        .let { activity ->
                            FileChooseActivity.Launcher.startWithAdLoad(
                                activity,
                                3,
                                null,
                                5
                            )
                        }

                } else {
                    AppConfig.firstRun = true
                    AppConfig.locked = true
                }
                (owner as AllFilesFragment)
                    .let {
                        it.ratingDialog?.dismiss()
                    }

                return Unit
            }
        }

    }
}
