package history

import android.content.Context
import androidx.appcompat.app.b.DBDataRepo
import model.FileItem
import java.io.File

/** Puts a file the app made into the recent-files list. */
object RecentFiles {
    @JvmStatic
    fun add(context: Context, source: String, path: String, name: String, favorite: Boolean) {
        val item = FileItem.fromFile(File(path))
        item.name = name
        item.recentId = System.currentTimeMillis()
        DBDataRepo.getInstance(context).addOrUpdateRecentFile(item)
    }
}
