package app.permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import app.dialog.EdgeToEdgeSheet

/**
 * The start-up notice that the app needs access to the device's files. Continue closes it; its
 * owner's dismiss listener takes the next step.
 */
open class PermissionDialogBase(val activity: Activity) : EdgeToEdgeSheet(true, activity) {

    companion object {
        const val requestCode = 0
    }

    override fun getLayoutId(): Int = R.layout.dialog_permission_notice

    override fun prepareViews() {
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        findViewById<View>(R.id.tv_continue)?.setOnClickListener { dismiss() }
    }
}
