/*
 * Adds an image picked by Uri: the MIME type lookup and the copy run on the IO dispatcher, types
 * absent from ss are refused with a toast, and the copy is inserted.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.net.Uri
import kotlinx.coroutines.Dispatchers

internal class LoadUriDocument(
  private val ss: Array<String>,
  private val activity: JaldeTro2Activity,
  private val uri: Uri
) {
  suspend fun execute() {
    val mimeType = kotlinx.coroutines.withContext(Dispatchers.IO) {
      ResolveUriType(activity, uri).execute()
    }
    if (mimeType != null && ss.contains(mimeType)) {
        val copyResult = kotlinx.coroutines.withContext(Dispatchers.IO) {
            CopyUriToFile(activity, uri, mimeType).execute()
        }
        val copiedFile = copyResult.first
        val ratioExceeds = copyResult.second
        // This is checked before the file: an extreme aspect ratio aborts with its own toast,
        // while a failed copy returns a null file and gets the generic error toast.
        if (ratioExceeds) {
            activity.showToast(activity.getString(2131755464), 2131166264)
            return
        }
        if (copiedFile != null && copiedFile.exists()) {
            activity.addImage(copiedFile.absolutePath, false)
        } else {
            activity.showToast(activity.getString(2131755054), 2131166264)
        }
    } else {
        activity.showToast(activity.getString(2131755054), 2131166264)
    }
  }
}
