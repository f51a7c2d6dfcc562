/*
 * Runs on the default dispatcher when a preview opens a path. It marks the database's cache-added
 * record for that path as read and returns the first AppConfig payload whose text equals the path,
 * which startPreviewActivity then removes.
 */
package app.documents.process

import app.ui2.BaseActivity
import androidx.appcompat.app.b.DBDataRepo
import app.filedata.Payload
import app.filedata.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ToPreviewNeedRemove(
    private val activity: BaseActivity,
    private val filePath: String
) {

    suspend operator fun invoke(): Payload? = withContext(Dispatchers.Default) {
        val repository = DBDataRepo.getInstance(activity)
        val needRemove = repository.findCacheAddedFileModel(filePath)
        if (needRemove != null) {
            needRemove.unRead = false
            repository.updateCacheAddedFileModel(needRemove)
        }
        AppConfig.payloads.firstOrNull { it.text == filePath }
    }
}
