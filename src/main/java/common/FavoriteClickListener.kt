package common

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.FileSearchAdapter
import android.view.View
import androidx.appcompat.app.b.DBDataRepo
import model.FileItem

/**
 * The bookmark star of a search result: flips the file's bookmark (stored in the database, the
 * bookmark time as its mark) and shows the new state.
 */
class FavoriteClickListener(
    private val item: FileItem,
    private val holder: FileSearchAdapter.SearchViewHolder,
    private val adapter: FileSearchAdapter,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val repo = DBDataRepo.getInstance(adapter.context)
        if (item.favoriteId > 0) {
            item.favoriteId = 0L
            repo.removeFavoriteFile(item)
        } else {
            item.favoriteId = System.currentTimeMillis()
            repo.addFavoriteFile(item)
        }
        holder.favoriteAnim.setImageResource(
            if (item.favoriteId > 0) R.drawable.ic_favorite else R.drawable.ic_unfavorite
        )
    }
}
