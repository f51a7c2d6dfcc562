/*
 * Configures AbstractListPopup for font sizes. It supplies the list layouts, a window size from
 * the dp_70 and dp_300 dimensions, and the FontSizes values as strings.
 */
package app.pages.decor

import android.app.Activity
import app.docs.office.word.docxeditor.R

class FontSizePopup(
    activity: Activity
) : AbstractListPopup(activity) {

    override fun getLayoutResId(): Int {
        return R.layout.pdf_layout_popup_list
    }

    override fun getItemLayoutResId(): Int {
        return R.layout.item_popup_list
    }

    override fun getPopupSize(): Pair<Int, Int> {
        val width = activity.resources.getDimensionPixelSize(R.dimen.dp_70)
        val height = activity.resources.getDimensionPixelSize(R.dimen.dp_300)
        return Pair(width, height)
    }

    override fun getItems(): ArrayList<String> {

        // The items are built from FontSizes on the first call and cached in items. Each call
        // returns a new copy, so callers cannot change the cache.
        if (items.isNotEmpty()) {
            return ArrayList(items) // trả về copy
        }
        items.clear()

        items.addAll(FontSizes.sizes.map { it.toString() })
        return ArrayList(items)
    }
}
