/*
 * Defines a confirmation dialog that can be closed with the back key or a touch outside it.
 * bindContent looks up the action and cancel text views and attaches a UiEventDispatcher and a
 * UiActionHandler to them through ViewUtils.setDebouncedClick, each with a 600 ms interval, and
 * the dialog passes itself to both.
 */
package app.ui.dialogs

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.widget.TextView
import app.dialog.SoftInputDialog
import app.tasks4.TaskHelper
import app.tasks4.ViewUtils
import app.ui.actions.UiActionHandler
import app.viewer.base.UiEventDispatcher

class ConfirmDialog(
    activity: Activity
) : SoftInputDialog(activity) {

    /**
     * Layout for the confirmation dialog.
     */
    override fun getLayoutId(): Int = 2131493289

    /**
     * Common dialog flags.
     */
    override fun prepareViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Binds click handlers for buttons.
     */
    override fun bindContent() {

        val deleteButton =
            findViewById<TextView>(R.id.__id_text_action)

        // findViewById returns null when the layout lacks that id, so a missing button is skipped
        // rather than wired.
        if (deleteButton != null) {
            ViewUtils.setDebouncedClick(
                view = deleteButton,
                interval = 600L,
                action = UiEventDispatcher(this, 25)
            )
        }

        val cancelButton =
            findViewById<TextView>(R.id.__id_cancel)

        if (cancelButton != null) {
            ViewUtils.setDebouncedClick(
                view = cancelButton,
                interval = 600L,
                action = UiActionHandler(this, 18)
            )
        }
    }
    companion object {
        const val NONE = 0
    }

    var helper: TaskHelper? = null
}
