/*
 * Deletes the file whose path is the item's label on the IO dispatcher. A missing file is ignored,
 * and an exception is only logged.
 */
package app.convert.pdf

import io.cache.TaskState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ItemRemoveJob(private val item: TaskState) {

    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            try {
                File(item.label).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
