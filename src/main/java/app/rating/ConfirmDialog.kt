/*
 * A confirm dialog on EdgeToEdgeDialog that routes one view's clicks to a ClickRouter and sets
 * AppConfig.nightMode once shown. It runs its ConfirmHolder's action after dismissing.
 * DialogLauncher builds it and calls initialize before returning it.
 */
package app.rating

import app.dialog.ActivityDismissListener
import app.dialog.DispatchAction
import app.dialog.EdgeToEdgeDialog
import app.filedata.AppConfig
import app.ui.clicks.ClickRouter
import android.app.Activity
import android.view.View
import holder.ConfirmHolder

class ConfirmDialog(
    activity: Activity,
    private val dismissCallback: ConfirmHolder?
) : EdgeToEdgeDialog(activity) {

    object DialogLauncher {
        fun create(activity: Activity, callback: ConfirmHolder?): ConfirmDialog {
            val dialog = ConfirmDialog(activity, callback)
            dialog.initialize()
            return dialog
        }
    }

    override fun getLayoutId(): Int = 2131492954
    
    override fun configure() {
        findViewById<View>(2131298315)?.setOnClickListener(ClickRouter(this, 11))
    }
    
    /**
     * super.dismiss() runs first, so the action fires after the dialog closes. With no holder or a
     * null action nothing is invoked.
     */
    override fun dismiss() {
        super.dismiss()
        (dismissCallback?.action as DispatchAction?)?.invoke()
    }
    
    override fun show() {
        super.show()
        if (isShowing) {
            AppConfig.nightMode = true
        }
    }

    override fun getMaxHeight() {
        this.setOnDismissListener(ActivityDismissListener(this, 6))
        this.setOnCancelListener { }
    }

    companion object {
        const val defaultMode = 0
    }
}
