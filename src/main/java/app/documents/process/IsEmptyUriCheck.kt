/*
 * Holds a context and URI so FileUtil.isEmptyUri can be run later.
 */
package app.documents.process

import android.content.Context
import android.net.Uri
import app.files.FileUtil

class IsEmptyUriCheck(
    private val context: Context,
    private val uri: Uri
) {
    fun run(): Boolean {
        return FileUtil.isEmptyUri(context, uri)
    }
}
