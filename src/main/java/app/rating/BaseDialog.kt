/*
 * A dialog on EdgeToEdgeDialog that routes one view's clicks to a ClickRouter in configure. It
 * sets AppConfig.nightMode once shown, and getMaxHeight installs a DismissHandler and an empty
 * cancel listener.
 */
package app.rating

import android.app.Activity
import android.view.View
import app.dialog.DismissHandler
import app.dialog.EdgeToEdgeDialog
import app.filedata.AppConfig
import app.ui.clicks.ClickRouter

class BaseDialog(
    activity: Activity
) : EdgeToEdgeDialog(activity) {

    override fun getLayoutId(): Int = 2131492955

    override fun configure() {
        findViewById<View>(2131298315)?.setOnClickListener(ClickRouter(this, 12))
    }

    override fun show() {
        super.show()
        // nightMode is set only if super.show() actually left the dialog showing.
        if (isShowing) {
            AppConfig.nightMode = true
        }
    }

    override fun getMaxHeight() {
        this.setOnDismissListener(DismissHandler(this, 6))
        this.setOnCancelListener { }
    }

    class Holder

    companion object {
        const val defaultMode = 0

        /** Đóng dialog bằng dismiss của lớp cha. */
        @JvmStatic
        fun dismissDialog(dialog: BaseDialog) {
            dialog.dismiss()
        }
    }
}
