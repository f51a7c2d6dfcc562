/*
 * One click listener whose action is picked by the type code. In each branch, target is cast to
 * the class that code expects, so a mismatched pair throws ClassCastException on click. The
 * branches switch to the home page, clear a page view's text selection, close the ad activity, and
 * dismiss or reset dialogs. They also page back in the scan pager, toggle image selection in the
 * preview and open the conversion chooser. Any code without its own branch, including 3 to 6,
 * takes the else branch and is treated as a DebugItemDelegate.
 */
package app.base

import actions.ActionRunner
import adapter.PhotoPickerAdapter
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AllReaderOpenAdActivity
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.content.Context
import android.view.View
import app.click.TaggedHolder
import core.AppHelper
import app.debug.listeners.DebugItemDelegate
import app.dialog3.AdjustDialog
import app.dialog3.FeedbackDialog
import lib.pdfeditor.PageView
import android.app.Dialog
import app.preview.ImagePreviewAdapter
import app.ui.dialogs.RenameDialog
import app.ui.AppHelper as EventReporter
import app.storage2.ToastUtil
import app.util4.CommonUtils

class ClickDispatcher(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> (target as MainActivity).switchPage(MainActivity.Page.HOME, true)

            1 -> {
                val view = target as PageView
                // The selection state is emptied first: rectangle, text buffer and select box. The
                // view is redrawn only after that, so no stale highlight is drawn.
                PageView.setTextSelecting(view, false)
                with(view) {
                    selectionRect.setEmpty()
                    selectedText.setLength(0)
                    setItemSelectBox(null)
                    refresh()
                    setLinkHighlighting(false)
                }
            }

            2 -> {
                CommonUtils.logHome(AppHelper.decodeString("", ""))
                (target as AllReaderOpenAdActivity).finish()
            }

            7 -> {
                // The target may be null, and a null dialog or one that is already hidden is left
                // alone.
                with(target as Dialog?) {
                    if (this != null && isShowing) {
                        dismiss()
                    }
                }
            }

            8 -> {
                val adapter = target as PhotoPickerAdapter
                val activity = adapter.activity
                // Hands work to ActionRunner on the adapter's own activity, tagged with code 11.
                ActionRunner.run(activity, TaggedHolder(activity, 11), true)
            }

            9 -> {
                val activity = target as ObvaLiaActivity
                // At index 0 nothing happens; at index 3 the current view is updated and the pager
                // animates to index 2.
                if (activity.currentIndex > 0) {
                    activity.pageAdapter?.updateCurrentView(false)
                    activity.mainPager?.setCurrentItem(activity.currentIndex - 1, true)
                }
            }

            10 -> {
                val activity = target as ImgSelectPreviewActivity
                (activity.pagerAdapterLazy.value as ImagePreviewAdapter).items.getOrNull(activity.getViewModel().currentPosition())?.let { image ->
                    when {
                        // A selected image is deselected. An unselected image is selected only
                        // while remainingMillis is above zero and it is not exhausted; otherwise a
                        // toast is shown and nothing changes.
                        image.selected -> image.setSelected(false)
                        image.remainingMillis > 0L && !image.exhausted -> image.selected = true
                        else -> ToastUtil.showToast(activity, activity.getString(R.string.reader_none_msg), 1)
                    }
                    // The item, check state and next button are refreshed after every branch,
                    // including the toast-only case. A position outside the list skips all of this
                    // through getOrNull.
                    activity.getPreviewAdapter().notifyItemChanged(activity.getViewModel().currentPosition())
                    activity.updateCheckState()
                    activity.updateNextButton(activity.getViewModel().getSelectedCount())
                }
            }

            11 -> {
                val event = AppHelper.decodeString("", "")
                EventReporter.reportItem("convert", event)
                EventReporter.reportItem("convert", AppHelper.decodeString("", ""))
                val activity = target as ImgToPDFConvertActivity
                // The chooser is opened with this activity's convertType, so it continues the same
                // kind of conversion.
                ImgToPDFChooseActivity.start(activity.convertType, activity)
            }

            12 -> {
                with(target as FeedbackDialog) {
                    // closeButton, when present, is dismissed before the dialog itself.
                    closeButton?.dismiss()
                    dismiss()
                }
            }

            13 -> {
                with(target as AdjustDialog) {
                    // The two checks are set as an exclusive pair, then loadImage runs with false.
                    checkTwo?.setSelected(true)
                    checkOne?.setSelected(false)
                    loadImage(false)
                }
            }

            14 -> {
                val dialog = target as RenameDialog
                dialog.nameInput?.setText("")
            }

            15 -> {
                val layout = target as PhotosSelectGuideLayout
                layout.onGuideClick?.invoke()
            }

            16 -> {
                (target as View).setVisibility(View.GONE)
            }

            else -> {
                val delegate = target as DebugItemDelegate
                delegate.boundView?.setVisibility(View.VISIBLE)
                // Each click posts another copy of pendingTask, run after 3000 ms on the
                // delegate's handler.
                delegate.handler.postDelayed(delegate.pendingTask, 3000L)
            }
        }
    }
}
