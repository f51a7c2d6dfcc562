package listeners

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.main.home.RecentAndBookmarkRCVAdapter
import android.view.View
import model.FileItem

/**
 * The bookmark star of a home list's file: flips the file's bookmark mark (the repository gives
 * it its real id when stored), shows the new state and tells the list's listener.
 */
class FavoriteClickListener(
    private val item: FileItem,
    private val holder: RecentAndBookmarkRCVAdapter.ItemViewHolder,
    private val adapter: RecentAndBookmarkRCVAdapter,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        item.favoriteId = if (item.favoriteId > 0) 0L else 1L
        holder.favoriteAnimView.setImageResource(
            if (item.favoriteId > 0) R.drawable.ic_favorite else R.drawable.ic_unfavorite
        )
        adapter.listener.onFavoriteClick(item, adapter.type)
    }
}
