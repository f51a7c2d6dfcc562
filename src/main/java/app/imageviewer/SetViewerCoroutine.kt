/*
 * Loads the activity's file model and, only when one is returned and valid, asks the rating prompt
 * to show its dialog with argument 1.
 */
package app.imageviewer

import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import all.documentreader.filereader.office.viewer.wps.loadFileModel
import app.rating.RatingPrompt

class SetViewerCoroutine(private val activity: ImageViewer2Activity) {

    suspend fun setViewer() {

        val activity = this.activity
        val fileItem = activity.loadFileModel() ?: return
        if (fileItem.isValid) {
            RatingPrompt.factory.getInstance(activity).showDialog(activity, 1)
        }
    }

}
