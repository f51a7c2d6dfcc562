/*
 * Saves one file item into the cached file list through the repository obtained from the repo's
 * context.
 */
package loadfile

import androidx.appcompat.app.b.DBDataRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem

private suspend inline fun LoadFileRepo.saveFileModelSuspendLambda(fileModel: FileItem) {
	val repository = DBDataRepo.getInstance(context)
	// The IO dispatcher keeps the write off the calling thread.
	withContext(Dispatchers.IO) { repository.saveCacheFileList(listOf(fileModel)) }
}
