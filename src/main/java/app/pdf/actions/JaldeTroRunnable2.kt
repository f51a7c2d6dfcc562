/*
 * Runs one of three actions on JaldeTro2Activity, chosen by mode: a page jump, handling of a
 * low-memory state, or resizing of an indicator view. The first constructor takes value, mode and
 * activity directly; the second always sets mode 1 and uses its first argument as the value.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.CustomProgressBar
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import app.ui.dialogs.MessageDialog

class JaldeTroRunnable2 : Runnable {
  val activity: JaldeTro2Activity

  val mode: Int
  val value: Int

  /**
   * 模式1展示内存不足弹窗
   *
   * @param mode   =0跳转页面;=1弹框内存不足
   */

  constructor(b: Int, mode: Int, state: JaldeTro2Activity) {
    this.value = b
    this.mode = mode
    this.activity = state
  }

  /**
   * reserved1 and reserved2 are not read; this form always builds a low-memory runnable.
   */
  constructor(mode: Int, state: JaldeTro2Activity, reserved1: Int, reserved2: Int) {
    this.mode = 1
    this.value = mode
    this.activity = state
  }

  override fun run() {
    when (mode) {
      0 -> {
        // A page jump is skipped once the activity is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) {
          return
        }

        // Negative page values are ignored.
        if (value >= 0) {
          activity.readerView?.goToPage(value)
          activity.dismissPopups()
        }
      }
      1->{
        if (value == 1) {
          // The dialog is created and shown once; on later runs it is shown again only if it is no
          // longer showing.
          if (activity.memoryDialog == null) {
            activity.memoryDialog = MessageDialog.Builder.create(
                activity,
                activity.getString(R.string.insufficient_memory_alert_title),
                activity.getString(R.string.insufficient_memory_alert_msg),
                activity.getString(R.string.common_button_confirm)
            )
            activity.memoryDialog?.show()
          }
          val dialog = activity.memoryDialog
          if (dialog != null && !dialog.isShowing) {
            activity.memoryDialog?.show()
          }
        } else if (value == 2) {
          // Values 2 and 3 go to handleMemoryLevel; any other value besides 1 does nothing.
          activity.handleMemoryLevel(value)
        } else {
          if (value == 3) {
            activity.handleMemoryLevel(value)
          }
        }
      }
      else->{
        val mPlayTextProgress: CustomProgressBar? = activity.playProgressBar
        if (mPlayTextProgress != null) {
          mPlayTextProgress.setProgress(20)
        }
        // The indicator size is 20% of value, at least 1: value 50 gives 10, while value 3 gives
        // 0.6, which truncates to 0 and is raised to 1. The progress bar is set to 20 on each run.
        val width = (20 * 1.0f / 100 * value).toInt()
        activity.indicatorSize = if (width >= 1) width else 1
        val layoutParams = if (activity.indicatorView != null) activity.indicatorView!!.layoutParams else null
        if (layoutParams != null) {
          layoutParams.width = activity.indicatorSize
        }
        if (layoutParams != null) {
          layoutParams.height = activity.indicatorSize
        }
        // Reassigning layoutParams applies the new width and height; with no indicator view or no
        // params nothing changes.
        activity.indicatorView?.layoutParams = layoutParams
      }
    }
  }
}
