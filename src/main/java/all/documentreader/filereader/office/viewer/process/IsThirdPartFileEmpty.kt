/*
 * Reports whether a content URI points at zero-byte data by reading its descriptor's stat size;
 * other schemes and open failures yield false.
 */
package all.documentreader.filereader.office.viewer.process

import android.net.Uri
import c9.BaseActivity

suspend fun isThirdPartFileEmpty(activity: BaseActivity, uri: Uri): Boolean {
    var isEmpty = false
    if (uri.scheme == "content") {
        try {
            val fd = activity.contentResolver.openFileDescriptor(uri, "r")
            // A null descriptor counts as size 0 and so as empty.
            val size = if (fd != null) fd.use { it.statSize } else 0L
            if (size <= 0L) {
                isEmpty = true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return isEmpty
}
