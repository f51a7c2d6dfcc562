package app.ads2

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import app.dispatch3.TaskDispatcher

/**
 * The "loading ad" dialog that AdState shows before an app-open ad: once it has been on screen
 * for [duration] ms it calls [onFinish]; [listener] hears that it is showing.
 */
class LoadingDialog(val hostActivity: Activity) : Dialog(hostActivity) {
    interface Listener {
        fun onShown()
    }

    var listener: Listener? = null
    var onFinish: (() -> Unit)? = null
    var duration = 0L
    var shownAt = 0L
    /** The ad it waited for came up (MainAdCallback). */
    var adShown = false
    val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { onFinish?.invoke() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setContentView(ProgressBar(context))
    }

    override fun onStart() {
        super.onStart()
        shownAt = System.currentTimeMillis()
        handler.post(TaskDispatcher(this, 16))
        handler.postDelayed(finishTask, duration)
    }

    /** Closes the dialog and answers how long it was on screen, in ms. */
    fun ensureMinimumDisplay(): Long {
        val elapsed = if (shownAt > 0L) System.currentTimeMillis() - shownAt else 0L
        dismiss()
        return elapsed
    }

    override fun dismiss() {
        handler.removeCallbacks(finishTask)
        super.dismiss()
    }
}
