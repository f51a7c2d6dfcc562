/*
 * Wraps the DBDataRepo of a context. get makes a new wrapper on each call, and add and remove pass
 * the file straight to the repo's favourite methods.
 */
package favorite

import android.content.Context
import androidx.appcompat.app.b.DBDataRepo
import model.FileItem

/** Adds files to and removes them from the favourites table. */
class FavoriteManager private constructor(private val repo: DBDataRepo) {
    fun add(file: FileItem) {
        repo.addFavoriteFile(file)
    }

    fun remove(file: FileItem) {
        repo.removeFavoriteFile(file)
    }

    companion object {
        @JvmStatic
        fun get(context: Context): FavoriteManager = FavoriteManager(DBDataRepo.getInstance(context))
    }
}
