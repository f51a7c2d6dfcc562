/*
 * Shows a full-width drop-down popup that lists FileNode items in a RecyclerView through a
 * GalleryChooserAdapter. The init block inflates and sizes the content, sets a colour background
 * and routes the cancel view to an ActionClickListener. showAt displays the popup under an anchor
 * and refills the adapter. It also wraps the caller's listener in SelectionCallback, so each pick
 * is forwarded and then closes the popup.
 */
package app.ui.dialogs

import all.documentreader.filereader.office.viewer.R
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.convert.pdf.BaseDocActivity
import app.core2.AppHelper
import app.dialog3.ActionClickListener
import app.preview.GalleryChooserAdapter
import app.ui.callback.ItemSelectListener
import io.cache.FileNode
import ui.search.PositionScrollRunnable

class ItemPickerPopup(activity: BaseDocActivity) : PopupWindow(activity) {

    val adapter: GalleryChooserAdapter
    val recyclerView: RecyclerView?
    val dismissButton: View?

    init {
        AppHelper.decodeString("", "")
        animationStyle = 2131821111
        val inflater = LayoutInflater.from(activity)
        AppHelper.decodeString("", "")

        val rootView: View = inflater.inflate(2131493305, null)
        contentView = rootView

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isTouchable = true
        isOutsideTouchable = false

        setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(activity, 2131034754))
        )

        recyclerView = contentView?.findViewById(R.id.__id_list_object_1)
        adapter = GalleryChooserAdapter(activity)

        recyclerView?.adapter = adapter
        dismissButton = contentView?.findViewById(R.id.btnCancel)

        dismissButton?.setOnClickListener(ActionClickListener(this, 2))
    }

    /**
     * Shows the popup below a target view.
     *
     * @param anchor View to anchor against
     * @param selectedName Currently selected name
     * @param items List of items
     * @param callback Selection callback
     */
    fun showAt(
        anchor: View,
        selectedName: String,
        items: List<FileNode>,
        callback: ItemSelectListener
    ) {
        try {
            showAsDropDown(anchor, 0, 0)

            // The adapter's list is cleared before the new items are added, so repeated calls
            // replace the rows rather than append to them; selectedPath receives the name exactly
            // as passed.
            adapter.selectedPath = selectedName
            adapter.callback = SelectionCallback(callback, this)
            adapter.items.clear()
            adapter.items.addAll(items)
            adapter.notifyDataSetChanged()

            // indexOfFirst gives -1 when no item has that name, and the range check then skips
            // scrolling; with names [a, b, c] and "b" selected, index 1 is posted to the
            // RecyclerView.
            val selectedIndex: Int = items.indexOfFirst { it.name == selectedName }

            if (selectedIndex in items.indices) {
                val scrollRunnable = PositionScrollRunnable(this, selectedIndex, 7)
                recyclerView?.post(scrollRunnable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exceptions from the platform dismiss are printed and not rethrown, so SelectionCallback and
     * the cancel button can call it without guarding.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class SelectionCallback(
        private val listener: ItemSelectListener,
        private val popup: ItemPickerPopup
    ) : ItemSelectListener {

        override fun onSelected(item: FileNode) {
            AppHelper.decodeString("", "")
            // The caller's listener runs while the popup is still showing; dismissal follows.
            listener.onSelected(item)
            popup.dismiss()
        }
    }
}
