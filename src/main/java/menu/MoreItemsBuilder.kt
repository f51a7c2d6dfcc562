package menu

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import app.core2.AppHelper
import app.menu.MenuItem

/**
 * The items of a viewer's more-menu (dialog.MoreMenuDialog): print, go to page (a document of
 * several pages), favourite, rename and delete (a file that may be changed), share. [hidden] holds
 * the bits of items that the screen leaves out: 1 print.
 */
object MoreItemsBuilder {
    fun build(context: Context, multiPage: Boolean, hidden: Int, showFavorite: Boolean, writable: Boolean): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        fun add(label: Int) {
            items += MenuItem().apply { id = AppHelper.decodeString("", ""); this.label = context.getString(label) }
        }
        if (hidden and 1 == 0) add(R.string.viewer_print)
        if (multiPage) add(R.string.viewer_go_to_page)
        if (showFavorite) add(R.string.viewer_favourite)
        if (writable) {
            add(R.string.viewer_rename)
            add(R.string.viewer_delete)
        }
        add(R.string.viewer_share)
        return items
    }
}
