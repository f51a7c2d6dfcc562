package common

import all.documentreader.filereader.office.viewer.utils.FileRecycleHelper
import app.ui2.BaseActivity
import kotlinx.coroutines.CoroutineScope
import model.FileItem
import kotlin.coroutines.Continuation

/** Moves [files] to the recycle bin (run off the main thread); answers the files that were moved. */
class RecycleFilesTask(
    private val activity: BaseActivity,
    private val files: List<FileItem>?,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> List<FileItem> {
    override suspend fun invoke(scope: CoroutineScope): List<FileItem> =
        FileRecycleHelper.recycleFiles(activity, files.orEmpty())
}
