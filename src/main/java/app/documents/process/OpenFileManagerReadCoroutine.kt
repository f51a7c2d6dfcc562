/*
 * Looks up a stored file model from the ref's string and the URI and records it as recent when
 * found; errors are printed, not rethrown.
 */
package app.documents.process

import android.net.Uri
import app.base.EdgeToEdgeActivity
import loadfile.FileRepoState
import kotlin.jvm.internal.Ref

suspend fun openFileManagerReadCoroutine(context: EdgeToEdgeActivity, model: Ref.ObjectRef<String>, uri: Uri) {
    try {
        val resolvedFileObjModel =
            FileRepoState.getInstance(context).findFileModel(context, model.element, uri)
        if (resolvedFileObjModel != null) {
            ProcessFileUtil.recordRecentFile(context, resolvedFileObjModel)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
