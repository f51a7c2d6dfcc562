package app.permission

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.widget.TextView
import app.dialog.ClickHandler2
import app.dialog.EdgeToEdgeSheet

/** Asks for the files access before the system request; Allow runs [action]. */
class PermissionRequestDialog(
    val activity: Activity,
    @JvmField val action: Action,
) : EdgeToEdgeSheet(true, activity) {

    fun interface Action {
        fun onAction()
    }

    /** Closed through Allow (not cancelled). */
    @JvmField var dismissedFlag = false

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(R.string.storage_permission_rationale)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(R.string.home_no_permission_go_to_set)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setOnClickListener(ClickHandler2(this, 21))
        findViewById<TextView>(R.id.tv_dialog_secondary)?.setOnClickListener { dismiss() }
    }
}
