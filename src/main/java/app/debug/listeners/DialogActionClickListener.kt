/*
 * Handles taps on debug panel entries by using the actionId fixed at construction to pick one
 * dialog, notification or toast to show over the DebActivity. Each click runs exactly one branch
 * of the when block. Ids 0 through 18 each have their own branch, and any other id falls through
 * to a plain icon toast. Most dialog branches construct the dialog, call its setup method and then
 * show it, so setup always comes before show. The listener itself keeps nothing between clicks
 * beyond its two constructor values; each branch creates what it needs at the moment of the tap.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.core2.AppHelper
import app.dialog.ActionInvoker
import app.dialog.CleanupDialog
import app.dialog.StatusDialog
import app.dialog3.PromoDialog
import app.dialog3.RateDialog
import app.errors.AppHelper as ErrorHelper
import app.fendaren.FontManager
import app.notification.NotificationHelper
import app.pages.decor.ToastUtils
import app.rating.BaseDialog
import tasks.TaskRunnable as IntRunnable
import notify.NotificationHelper as NotifyHelper
import rate.RateUsLauncher

/**
 * actionId cannot change after construction, so each debug button that offers a different action
 * needs its own listener instance.
 */
class DialogActionClickListener(
    val activity: DebActivity,
    val actionId: Int
) : View.OnClickListener {



    override fun onClick(view: View) {
        when (actionId) {
            0 -> { // Multi-choice dialog of font names
                // The names keep the order FontManager returns, so index i in fontNames, in
                // checkedState and in the dialog rows all refer to the same font.
                val fonts = FontManager.getFontList(activity)
                val fontNames = fonts.map { it.s3FontInfo.fontName }.toTypedArray()
                val settings = DebugSettings.getInstance(activity)

                // The same set instance is handed to both the item listener and the
                // positive-button listener, so both work on one shared selection. A fresh empty
                // set is made on every click.
                val selected = mutableSetOf<String>()
                // Because selected is still empty when this array is built, every entry comes out
                // false and all boxes start unchecked; for example, three fonts give [false,
                // false, false].
                val checkedState = BooleanArray(fontNames.size) { index ->
                    selected.contains(fontNames[index])
                }

                // create() is called instead of show() on the builder, so the AlertDialog
                // reference is kept for the button styling after it is shown.
                val builder = AlertDialog.Builder(activity)
                    .setTitle(AppHelper.decode("", ""))
                    .setMultiChoiceItems(
                        fontNames,
                        checkedState,
                        MultiChoiceListener(fontNames, selected)
                    )
                    .setPositiveButton(
                        AppHelper.decode("", ""),
                        CopyClickListener(settings, selected)
                    )
                    .setNegativeButton(AppHelper.decode("", ""), null)
                    .create()

                AppHelper.decode("", "")
                builder.show()
                // getButton only returns the buttons once show() has built the dialog's views, so
                // both recolour calls must stay after show().
                builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            }

            1 -> { // Show PromoDialog
                AppHelper.decode("", "")
                PromoDialog(activity).apply {
                    setUpContent()
                    show()
                }
            }

            2 -> { // Show RateUsLauncher
                RateUsLauncher.showRateDialog(activity, NullSurfaceCallback(), true, true)
            }

            3 -> { // Show BaseDialog
                BaseDialog(activity).apply {
                    initialize()
                    show()
                }
            }

            4 -> { // Show CleanupDialog
                // The dialog is created with an empty list, 0 and null, so this listener supplies
                // it with no entries.
                CleanupDialog.Factory.create(activity, arrayListOf(), 0, null)
                    .show()
            }

            5 -> {
                RateUsLauncher.showGoogleRateUs(activity, ActionInvoker(target = activity, caseId = 11))
            }

            6 -> { // Show StatusDialog
                StatusDialog(activity, 0).apply {
                    setUpContent()
                    show()
                }
            }

            7 -> { // Show RateDialog
                AppHelper.decode("", "")
                RateDialog(activity).apply {
                    setUpContent()
                    show()
                }
            }

            8 -> {
                NotificationHelper.showStorageNotification(activity, true)
            }

            9 -> {
                NotifyHelper.showNotification(activity, true)
            }


            10 -> { // Icon toast
                ToastUtils.showIconToast(activity, activity.getString(R.string.app_disabled), R.drawable.toast_info)
            }

            11 -> { // Icon toast
                ToastUtils.showIconToast(activity, activity.getString(R.string.content_copied), R.drawable.toast_info)
            }

            12 -> { // Template toast with arg
                ToastUtils.showIconToast(activity, activity.getString(R.string.skipped, activity.getString(R.string.copy_to_the_folder)), null)
            }

            13 -> { // Icon toast
                ToastUtils.showIconToast(activity, activity.getString(R.string.image_removed), R.drawable.toast_info)
            }

            14 -> { // Centered toast
                ToastUtils.showCenteredToast(activity, activity.getString(R.string.download_successful))
            }

            15 -> { // Plain icon toast
                ToastUtils.showIconToast(activity, activity.getString(R.string.remove_success), R.drawable.toast_info)
            }

            16 -> { // Reconfigure the shared toast and post its runnable
                // The dimension is converted to pixels and later used as the downward offset of
                // the top-gravity toast.
                val dimensionToUse = activity.resources.getDimensionPixelSize(R.dimen.spacing_200)
                try {
                    // Clearing every pending callback and message first stops a runnable posted by
                    // an earlier tap from firing while the toast is being rebuilt.
                    ToastUtils.handler?.removeCallbacksAndMessages(null)
                    ToastUtils.toast?.cancel()
                    val toastView = LayoutInflater.from(activity).inflate(R.layout.toast_replace, null)
                    toastView.setBackgroundResource(R.drawable.bg_toast_replace)
                    // Every toast and handler call uses a safe call, so if ToastUtils has not
                    // created them yet, these steps are skipped without an error.
                    ToastUtils.toast?.setView(toastView)
                    ToastUtils.toast?.setGravity(Gravity.TOP, 0, dimensionToUse)
                    ToastUtils.toast?.setDuration(Toast.LENGTH_SHORT)
                    // The runnable is posted only when a handler exists and runs after 100 ms,
                    // once the reconfiguration above has been applied.
                    ToastUtils.handler?.postDelayed(IntRunnable(9), 100L)
                } catch (e: Throwable) {
                    ErrorHelper.logException(AppHelper.decode("", ""), e)
                }
            }

            17 -> { // Dynamic message toast (positive)
                val dynamicMessage =
                    activity.getString(R.string.File_successfully_deleted)
                ToastUtils.showMessageToast(
                    activity,
                    true,
                    dynamicMessage
                )
            }


            18 -> { // Dynamic message toast (negative)
                ToastUtils.showMessageToast(
                    activity,
                    false,
                    activity.getString(R.string.negative_message)
                )
            }

            else -> { // Default plain icon toast
                // This branch is reached for any id outside 0 to 18, including negative ids.
                ToastUtils.showIconToast(activity, activity.getString(R.string.open_with), R.drawable.toast_info)
            }
        }
    }
}
