/*
 * Maps each debug-panel button, identified by actionId, to one dialog or toast so it can be
 * triggered by hand. Ids 0 to 9 open dialogs, most of them with no-op callbacks, and id 10 sends a
 * file event. Id 11 runs a PDF-opening coroutine, and ids 12 to 20 show toasts. Any other id falls
 * back to the same toast as id 12.
 */
package app.debug.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import core.AppHelper
import app.dialog.ConfirmDialog
import app.dialog.OnboardingDialog
import app.dialog.StatusDialog
import app.dialog.UnderlinedTextDialog
import app.dialog3.SimpleDialog
import app.dialog3.ExitDialog
import filewatch.FileEvents
import app.pages.decor.ToastUtils
import app.pages.decor.TopOffsetProvider
import app.rating.RatingDialog
import app.util3.RateDialog
import selection.SelectionDialog
import selection.SelectionPanel
import tasks.TaskRunnable
class DebugActionClickListener(
    private val activity: DebActivity,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                app.core2.AppHelper.decodeString("", "")
                val dialog = SimpleDialog(activity)
                dialog.setUpContent()
                dialog.show()
            }
            1 -> {
                val dialog = RatingDialog(activity, false, ActivityLifecycleCallback())
                dialog.initialize()
                dialog.show()
            }
            2 -> UnderlinedTextDialog.Factory.show(activity, null).show()
            3 -> RateDialog.showRateDialog(activity, "https://play.google.com/store/apps/details?id=${activity.packageName}", true)
            4 -> SelectionDialog.create(activity, false, 2, DebugSelectionCallback()).show()
            5 -> {
                val dialog = OnboardingDialog(activity, false, null)
                dialog.initialize()
                dialog.show()
            }
            6 -> ConfirmDialog.Factory.create(activity, 0, null).show()
            7 -> SelectionPanel.create(activity, false, EmptyCallbackA(), true).show()
            8 -> {
                val dialog = StatusDialog(activity, 1)
                dialog.setUpContent()
                dialog.show()
            }
            9 -> ExitDialog.ExitDialogFactory.create(activity, EmptyCallbackZ()).show()
            10 -> FileEvents.send(
                activity,
                app.core2.AppHelper.decodeString("", ""),
                "",
                app.core2.AppHelper.decodeString("", ""),
                true
            )
            // openPdf is wrapped in a lambda handed to AppHelper.launch with the activity, so it
            // runs inside the launched block rather than inline in onClick.
            11 -> AppHelper.launch(activity, null, { OpenPdfCoroutine(activity).openPdf() }, 3)
            12 -> ToastUtils.showIconToast(activity, activity.getString(2131756117), 2131166306)
            13 -> ToastUtils.showIconToast(activity, activity.getString(2131755228), 2131166121)
            // The first string resource is formatted with a second string resource as its
            // argument, and null is passed instead of an icon.
            14 -> ToastUtils.showIconToast(activity, activity.getString(2131755809, activity.getString(2131756139)), null)
            15 -> ToastUtils.showIconToast(activity, activity.getString(2131755176), 2131166306)
            16 -> ToastUtils.showIconToast(activity, activity.getString(2131755150), 2131166306)
            17 -> ToastUtils.showStatusToast(activity, true, true)
            18 -> {
                try {
                    // Pending handler work is cleared and the current toast is cancelled before
                    // the new view is built.
                    ToastUtils.handler?.removeCallbacksAndMessages(null)
                    ToastUtils.currentToast?.cancel()

                    val context = activity
                    // The layout is inflated without a parent. The text and icon are then set by
                    // id, and the safe calls skip any view that is not found.
                    val baseView = LayoutInflater.from(context).inflate(2131493196, null)

                    baseView.findViewById<AppCompatTextView?>(2131298532)?.text = context.getString(2131755382)
                    baseView.findViewById<AppCompatImageView?>(2131297182)?.setImageResource(2131166264)

                    // If currentToast is null, this call and every later currentToast call in this
                    // block do nothing.
                    ToastUtils.currentToast?.view = baseView

                    // The offset comes from the activity only when it implements
                    // TopOffsetProvider. A result of 0 or less falls back to the dimension
                    // resource, so 0 uses the dimension and 48 keeps 48.
                    var topMargin = 0
                    if (context is TopOffsetProvider) topMargin = context.getTopOffset()
                    if (topMargin <= 0) topMargin = context.resources.getDimensionPixelSize(2131100348)

                    ToastUtils.currentToast?.setGravity(Gravity.TOP, 0, topMargin)
                    ToastUtils.currentToast?.duration = Toast.LENGTH_SHORT

                    // This post comes after the removeCallbacksAndMessages call above, so that
                    // clear does not remove it.
                    ToastUtils.handler?.postDelayed(TaskRunnable(3), 100L)
                } catch (e: Throwable) {
                    // Any failure while building the toast is logged here and does not propagate
                    // out of onClick.
                    app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e)

                }
            }
            19 -> {
                val message = activity.getString(2131755335)
                ToastUtils.showMessageToast(activity, false, message)
            }
            20 -> {
                ToastUtils.showIconToast(activity, activity.getString(2131755142), null)
            }
            else -> ToastUtils.showIconToast(activity, activity.getString(2131756117), 2131166306)
        }
    }
}
