package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.viewer.base.ActionRunnable

/**
 * The debug panel's two-action dialog. [toggled] is the state the panel flips on each open; the
 * primary action hands it to [callback], the secondary one cancels. [mode] is kept as given.
 */
class ActionDialog(
    val activity22: Activity,
    val toggled: Boolean,
    val mode: Int,
    @JvmField
    val callback: Callback,
) : EdgeToEdgeSheet(true, activity22) {

    interface Callback {
        fun onAttach(dialog: ActionDialog)
        fun onToggle(toggled: Boolean)
        fun cancel()
    }

    /** The host screen, and the flags and action that the dismiss task reads: while a block flag
     * is set the host's flag 1024 stays off; the once-flag is cleared on dismiss. */
    @JvmField val activity: app.base.EdgeToEdgeActivity? = activity22 as? app.base.EdgeToEdgeActivity
    @JvmField var blockFlag = false
    @JvmField var blockFlagOnce = false
    @JvmField var onDismissAction: (() -> Unit)? = null

    @JvmField
    var contentView: View? = null
    var titleText: TextView? = null
    var buttonLabel: TextView? = null
    var primaryLabel: TextView? = null
    var secondaryLabel: TextView? = null

    override fun getLayoutId(): Int = R.layout.dialog_message_actions

    override fun prepareViews() {}

    override fun bindContent() {
        contentView = findViewById(R.id.tv_dialog_message)
        titleText = findViewById(R.id.tv_dialog_title)
        buttonLabel = findViewById(R.id.tv_dialog_message)
        primaryLabel = findViewById(R.id.tv_dialog_primary)
        secondaryLabel = findViewById(R.id.tv_dialog_secondary)
        primaryLabel?.setText(R.string.ok)
        primaryLabel?.setOnClickListener { onClick() }
        secondaryLabel?.setOnClickListener { callback.cancel() }
        contentView?.post(ActionRunnable(this, 5))
    }

    /** Opens the dialog in place of the one shown before. */
    fun prepare() {
        callback.onAttach(this)
        setUpContent()
    }

    /** The primary action. */
    fun onClick() {
        callback.onToggle(toggled)
    }
}
