package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView

/**
 * A sheet with a message and two actions (layout dialog_message_actions), for the permission and
 * rationale prompts: the primary action runs [primaryClick], the secondary one [onSecondary].
 */
abstract class MessageActionsSheet(
    activity: Activity,
    private val messageRes: Int,
    private val primaryRes: Int,
) : EdgeToEdgeSheet(true, activity) {

    abstract fun primaryClick(): View.OnClickListener

    open fun onSecondary() {
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {
        setCanceledOnTouchOutside(false)
    }

    override fun bindContent() {
        findViewById<TextView>(R.id.tv_dialog_message)?.setText(messageRes)
        findViewById<TextView>(R.id.tv_dialog_primary)?.setText(primaryRes)
        findViewById<View>(R.id.tv_dialog_primary)?.setOnClickListener(primaryClick())
        findViewById<View>(R.id.tv_dialog_secondary)?.setOnClickListener { onSecondary() }
    }
}
