/*
 * Callback for the single-image chooser whose behaviour depends on mode. Mode 0 shows the children
 * of a chosen folder in the grid and scrolls back to the top. Any other mode ends a pending save
 * state once a non-null list arrives.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import androidx.recyclerview.widget.GridLayoutManager
import io.cache.FileNode

class ImageSingleChooseCallback(val activity: ImageSingleChooseActivity, val mode: Int) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        when(mode) {
            0 -> {
                val folder = obj as FileNode?
                if (folder == null) return
                val listAdapter = activity.adapter as app.preview.SingleGalleryAdapter
                val childList = folder.children
                val newList = listAdapter.items
                // The adapter's items list is cleared and refilled, then a full refresh follows
                // because every position may have changed.
                newList.clear()
                newList.addAll(childList)
                listAdapter.notifyDataSetChanged()

                // Scrolling happens only when the recycler view exists and uses a grid layout
                // manager; otherwise the list keeps its position.
                val imageList = activity.recyclerView
                var layoutManager = if (imageList != null) {
                    imageList.layoutManager
                }
                else {
                    null
                }
                (layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(0, 0)
            }
            else -> {
                if ((obj as ArrayList<*>?) != null) {
                    // Clearing the flag first means a later non-null list does not refresh again.
                    if (activity.isSaving) {
                        activity.isSaving = false
                        (activity.adapter as app.preview.SingleGalleryAdapter).notifyDataSetChanged()
                    }
                }
            }
        }

    }


}
