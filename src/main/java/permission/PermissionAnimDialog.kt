/*
 * A bottom sheet that shows a Lottie animation over the storage rationale text with one primary
 * button. The animation is started through a DispatchRunnable built on this dialog, and taps on
 * the button go to a ClickRouter built on it. [pending] starts true.
 */
package permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.widget.TextView
import app.dialog.EdgeToEdgeSheet
import app.runner.DispatchRunnable
import app.ui.clicks.ClickRouter
import com.airbnb.lottie.LottieAnimationView

/** Shows how to grant the files access with an animation; Allow hands on to [listener]. */
class PermissionAnimDialog(
    val activity: Activity,
    @JvmField val listener: Listener,
) : EdgeToEdgeSheet(true, activity) {

    fun interface Listener {
        fun onAllow()
    }

    /** Still open without an answer. */
    @JvmField var pending = true
    @JvmField var animationView: LottieAnimationView? = null

    override fun getLayoutId(): Int = R.layout.dialog_permission_anim

    override fun prepareViews() {
        // A tap outside the sheet does not close it.
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        animationView = findViewById(R.id.lav_permission_anim)
        // Posting defers the runnable to the view's message queue, so it runs after binding
        // returns rather than inside it.
        animationView?.post(DispatchRunnable(this, 15))
        // Each lookup is null-safe, so a layout without the view skips that step.
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(R.string.storage_permission_rationale)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(R.string.home_no_permission_go_to_set)
        // The primary view is looked up again here, and its clicks go through a ClickRouter that
        // holds this dialog.
        findViewById<TextView>(R.id.tv_dialog_primary)?.setOnClickListener(ClickRouter(this, 2))
    }
}
