package loadfile

import app.cache.dbrepo.DBDataRepo
import app.cache.dbrepo.SaveOrUpdateCacheFileModelCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.FileItem

private suspend inline fun LoadFileRepo.saveFileModelSuspendLambda(fileModel: FileItem) {
	val repository = DBDataRepo.getInstance(context)
	withContext(Dispatchers.IO, SaveOrUpdateCacheFileModelCoroutine(fileModel, repository))
}
