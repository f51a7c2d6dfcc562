package loadfile

import app.cache.dbrepo.FileRepository
import app.cache.dbrepo.SaveOrUpdateCacheFileModelCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem

private suspend inline fun LoadFileRepo.saveFileModelSuspendLambda(fileModel: FileItem) {
	val repository = FileRepository.getInstance(context)
	withContext(Dispatchers.IO, SaveOrUpdateCacheFileModelCoroutine(fileModel, repository))
}
