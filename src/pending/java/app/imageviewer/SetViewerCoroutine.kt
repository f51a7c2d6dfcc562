package app.imageviewer

import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import app.rating.RatingPrompt

class SetViewerCoroutine(private val activity: ImageViewer2Activity) {

    suspend fun setViewer() {

        val activity = this.activity
        val fileItem = activity.fetchFileModel() ?: return
        if (fileItem.shouldShowRating()) {
            RatingPrompt.getInstance(activity).show()
        }
    }

}
