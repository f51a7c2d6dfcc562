/*
 * Counts media-store entries whose media type is none (not image, audio or video) on the IO
 * dispatcher, and keeps the last result in a shared singleton.
 */
package counter

import android.content.Context
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Counts the documents (files that are no image, audio or video) that the media store knows. */
class FileCounter private constructor(private val context: Context) {
    /**
     * -1 until the first count finishes, then the latest result.
     */
    @Volatile
    var count = -1
        private set

    suspend fun countFiles(): Int = withContext(Dispatchers.IO) {
        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
        val args = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_NONE.toString())
        // A null cursor counts as 0; use closes the cursor after its row count is read.
        val found = context.contentResolver.query(
            MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.Files.FileColumns._ID), selection, args, null
        )?.use { it.count } ?: 0
        count = found
        found
    }

    companion object {
        @Volatile
        private var instance: FileCounter? = null

        @JvmStatic
        fun getInstance(context: Context): FileCounter = instance ?: synchronized(this) {
            instance ?: FileCounter(context.applicationContext).also { instance = it }
        }
    }
}
