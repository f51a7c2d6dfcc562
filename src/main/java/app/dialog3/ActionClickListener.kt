package app.dialog3

import all.documentreader.filereader.office.viewer.view.TemplateEditorGuideLayout
import android.view.View
import app.debug.listeners.DebugItemDelegate
import app.ui.dialogs.ItemPickerPopup

/**
 * Click handler that closes [target]; [kind] names the target's type. Kind 3, a debug list item,
 * shows the item's view and hides it again after three seconds (the delegate's pending task).
 */
class ActionClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> (target as ItemPickerPopup).dismiss()
            3 -> {
                val delegate = target as DebugItemDelegate
                delegate.boundView?.visibility = View.VISIBLE
                delegate.handler.removeCallbacks(delegate.pendingTask)
                delegate.handler.postDelayed(delegate.pendingTask, 3000L)
            }
            4 -> (target as TemplateEditorGuideLayout).dismiss()
        }
    }
}
