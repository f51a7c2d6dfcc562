package app.pages.decor

import android.app.Activity
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow

/** A list popup under an anchor; a picked row goes to onItemClick, closing to the dismiss action. */
class SettingsPopup(val activity: Activity) {
    var onItemClick: ((Int) -> Unit)? = null
    private var window: ListPopupWindow? = null

    fun show(anchor: View, items: List<String>, onDismiss: () -> Any?) {
        val popup = ListPopupWindow(activity)
        popup.anchorView = anchor
        popup.setAdapter(ArrayAdapter(activity, android.R.layout.simple_list_item_1, items))
        popup.setOnItemClickListener { _, _, position, _ -> onItemClick?.invoke(position) }
        popup.setOnDismissListener { onDismiss() }
        window = popup
        popup.show()
    }

    fun dismiss() {
        window?.dismiss()
    }
}
