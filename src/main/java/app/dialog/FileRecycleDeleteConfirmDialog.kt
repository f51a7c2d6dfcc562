/*
 * A bottom sheet that confirms permanent deletion of recycle bin items. create assigns items and
 * callback before calling setUpContent. Yes and cancel go to click dispatchers with codes 6 and 7.
 * tryDeleteRecycleBinFiles deletes on the IO dispatcher, then closes through dismissWithDelay and
 * reports true to callback. When the activity is finishing or destroyed, or items is null, it
 * instead defers backDeleteRecycleBinFiles to dismissWithDelay.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.Group
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import app.core2.AppHelper
import app.ui2.BaseActivity
import app.util3.DeleteRecycleBinFiles
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.FileItem
import kotlin.math.abs

class FileRecycleDeleteConfirmDialog(val hostActivity: BaseActivity) :
    EdgeToEdgeSheet(
        true,
        hostActivity
    ) {
   var items: List<FileItem>? = null
    var callback: ResultListener? = null
    /**
     * Must be set to the show time elsewhere; while it is zero, dismissWithDelay neither dismisses
     * nor runs its action.
     */
    var shownAt: Long = 0L

    var animationView: LottieAnimationView? = null
    var group: Group? = null
   /**
    * Bound to the main looper so that delayed dismissals run on the UI thread.
    */
   val handler = Handler(Looper.getMainLooper())

    companion object {
        const val DEFAULT_CODE = 0

        fun create(
            items: List<FileItem>,
            activity: BaseActivity,
            listener: ResultListener
        ): FileRecycleDeleteConfirmDialog {
            return FileRecycleDeleteConfirmDialog(activity).apply {
                this.items = items
                this.callback = listener
                setUpContent()
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_permanently_delete_confirm

    override fun prepareViews() {
        // Only the yes button deletes; a dismissal alone (cancel, back, outside) keeps the files
    }

    override fun bindContent() {
        val btnNo = findViewById<View>(R.id.btn_cancel)
        val btnYes = findViewById<View>(R.id.btn_yes)
        group = findViewById<Group>(R.id.group)
        animationView =findViewById<LottieAnimationView>(R.id.animation_view)
        btnYes?.setOnClickListener(ClickDispatcher(this, 6))
        btnNo?.setOnClickListener(ClickDispatcher2(this, 7))
    }

    // Keeps the dialog on screen for at least 500 ms after it was shown before running the action.
    fun dismissWithDelay(action: () -> Unit) {
        // A show time of zero or less means the dialog was never marked shown, so the action is
        // dropped.
        if (shownAt <= 0L) {
            return
        }
        // abs keeps the elapsed time non-negative even if the clock went backwards.
        val elapsed = abs(System.currentTimeMillis() - shownAt)
        if (elapsed < 500L) {
            // For example, shown 200 ms ago gives elapsed 200, so dismissal and action wait
            // another 300 ms.
            handler.postDelayed({
                dismiss()
                action.invoke()
            }, (500 - elapsed))
        } else {
            dismiss()
            action.invoke()
        }
    }

    fun backDeleteRecycleBinFiles() {
        CoroutineScope(Dispatchers.Main).launch {
            // With no items it returns without deleting or calling the callback.
            val list = items ?: return@launch
            AppHelper.withCoroutineContext(
                Dispatchers.IO) { DeleteRecycleBinFiles(hostActivity, list)
            }
            // Runs back on the main dispatcher after the IO deletion finishes, and skips
            // dismissWithDelay.
            callback?.onResult(true)
        }
    }

    fun tryDeleteRecycleBinFiles() {
        CoroutineScope(Dispatchers.Main).launch {
            val currentActivity = hostActivity
            // On this path the delete runs only after the delayed dismissal, through
            // backDeleteRecycleBinFiles.
            if (currentActivity.isFinishing || currentActivity.isDestroyed || items == null) {
                dismissWithDelay { backDeleteRecycleBinFiles() }
                return@launch
            }
            val list = items ?: return@launch

            AppHelper.withCoroutineContext(
                Dispatchers.IO) {
                DeleteRecycleBinFiles(currentActivity, list)
            }

            // The result is reported only after the IO deletion has finished and the minimum
            // display time has passed.
            dismissWithDelay {
                callback?.onResult(true)
            }
        }
    }
}
