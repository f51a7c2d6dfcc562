package app.obvalia

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import app.scan.adjust.CropItem
import app.ui.dialogs.ResultDialog
import io.cache.TaskState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DoneTaskCoroutine(private val activity: ObvaLiaActivity, private val images: ArrayList<CropItem>,  private val fileResults: List<TaskState>, private val resultCodes: List<Int> ) {
    suspend fun run() {
        // An image with an empty path or a missing file closes the progress dialog and shows the note;
        // otherwise the pages go on to submission.
        for (cropItem in images) {
            if (cropItem.path.isNotEmpty()) {
                val file = File(cropItem.path)
                if (file.exists()) continue
            }
            withContext(Dispatchers.Main) {
                activity.progressDialog?.dismiss()
                val instance = ResultDialog.create(activity)
                instance.setMessage(activity.getString(R.string.note_file_locked))
                instance.show()
            }
            return
        }
        withContext(Dispatchers.Main) {
            activity.submitSelectedImages(fileResults, resultCodes, images)
        }
    }
}
