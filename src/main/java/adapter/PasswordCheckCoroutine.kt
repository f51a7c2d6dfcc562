/*
 * Loads PDF info for one file item on the IO dispatcher, then asks the adapter to rebind that row
 * with a payload, and logs any exception thrown by that notify call.
 */
package adapter

import helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem
import app.documents.process.PdfInfoLoader

class PasswordCheckCoroutine(
    private val adapter: StorageFileAdapter,
    private val position: Int,
    private val item: FileItem
) {
    suspend fun check() {
        withContext(Dispatchers.IO) {
            PdfInfoLoader.loadInfo(adapter.activity, item)
        }
        try {
            adapter.notifyItemChanged(position, "payload")
        } catch (e: Exception) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
    }
}
