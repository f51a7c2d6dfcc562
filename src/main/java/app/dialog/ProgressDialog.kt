/*
 * Loading sheet that plays a Lottie animation while a list of files is handed to a
 * NotificationParams callback, keeping itself on screen for a minimum time before dismissing.
 * startLoading shows the sheet, stamps startTime and starts the animation, then either rejects the
 * batch through finishLoading or dispatches it and calls dismissAfterMinimum, which reads
 * startTime and posts on the main-thread handler. files and callback should be set before
 * startLoading.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.Group
import app.viewer.base.ActionRunnable
import com.airbnb.lottie.LottieAnimationView
import model.FileItem
import app.support.NotificationParams
import kotlin.math.abs

class ProgressDialog(
    val hostActivity: Activity
) : EdgeToEdgeSheet(true, hostActivity) {
    companion object {
        // Keeps the dialog on screen for at least 500 ms after it was shown
        fun dismissAfterMinimum(dialog: ProgressDialog) {
            // A startTime of 0 means startLoading never stamped it, so there is no minimum to wait
            // for.
            if (dialog.startTime <= 0L) {
                dialog.dismiss()
            } else {
                // Elapsed time since show; e.g. a sheet shown 180 ms ago gives 180, so
                // ActionRunnable is posted 320 ms later, while 500 ms or more dismisses at once.
                val abs = abs(System.currentTimeMillis() - dialog.startTime)
                if (abs < 500L) {
                    dialog.handler.postDelayed(ActionRunnable(dialog, 2), 500 - abs)
                } else {
                    dialog.dismiss()
                }
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    var startTime = 0L
    var statusCode: Int?  = null
    private var animationView: LottieAnimationView? = null
    private var group: Group? = null
    var files: List<FileItem>? = null
    var callback: NotificationParams? = null
    var messageView: android.widget.TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog4
    }

    override fun prepareViews() {}

    override fun bindContent() {
        val primaryButton = findViewById<View>(R.id.lav)
        val secondaryButton = findViewById<View>(R.id.aii)
        group = findViewById<View>(R.id.group) as Group?
        animationView = findViewById<View>(R.id.lottieAnimationView) as LottieAnimationView?

        primaryButton?.setOnClickListener(ClickHandler(this, 1))
        secondaryButton?.setOnClickListener(DialogClickListener(this, 0))
    }

    fun statusText(): String {
        return when (statusCode) {
            2 -> ""
            3 -> ""
            else -> ""
        }
    }

    fun startLoading() {
        show()
        startTime = System.currentTimeMillis()
        startAnimation()
        setCanceledOnTouchOutside(false)
        // A null files list skips both limits and dispatches an empty list instead.
        files?.let {
            // More than 50 files, or a combined size over 209,715,200 bytes (200 MiB), routes to
            // finishLoading instead of the success dispatch.
            if (it.size > 50) {
                finishLoading()
                return
            }
            if (it.sumOf { f -> f.size } > 209715200L) {
                finishLoading()
                return
            }
        }
    callback?.dispatchEvent(this, true, files ?: emptyList())
        dismissAfterMinimum(this)
    }

    fun startAnimation() {
        group?.visibility = View.VISIBLE
        try {
            animationView?.playAnimation()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun finishLoading() {
        // While the host is alive the callback gets the false flag; once the host is finishing or
        // destroyed, only the minimum-time dismiss runs.
        if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
            callback?.dispatchEvent(this, false, files ?: emptyList())
        } else {
            dismissAfterMinimum(this)
        }
    }
}
