/*
 * Resolves a file model, passing the URI as both source arguments, then opens it at the given
 * index.
 */
package app.documents.process

import android.net.Uri
import app.base.EdgeToEdgeActivity
import app.core2.AppHelper

suspend fun openFileManagerCoroutine(context: EdgeToEdgeActivity, uri: Uri, index: Int) {
    val decoded = AppHelper.decodeString("", "")
    val resolvedFileModel =
        ProcessFileUtil.resolveFileModel(context, uri, uri, decoded)
    ProcessFileUtil.openResolvedFile(context, resolvedFileModel, index, true)
}
