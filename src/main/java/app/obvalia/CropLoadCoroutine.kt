/*
 * Finds the corner points of one crop image off the main thread and stores them as its detected
 * points and as rotated crop points. It then refreshes the thumbnail adapter on the main thread.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import app.solmevex.detectCoroutine
import app.solmevex.SolmeVexDetector
import app.util2.AppUtils as GeometryUtils
import app.scan.adjust.CropItem
import helpers.AppHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CropLoadCoroutine(private val image: CropItem, private val activity: ObvaLiaActivity ) {
    suspend fun run() {
        val file = File(image.path)
        // A missing file leaves the image unchanged and skips the refresh.
        if (!file.exists()) return
        val helper = SolmeVexDetector.holder.getInstance()
        val imagePath = image.path
        val listModified = file.lastModified()
        val corners =  withContext(Dispatchers.Default) { detectCoroutine(helper, activity, imagePath, listModified) }

        image.detectedPoints = AppHelper.toArrayList(corners)
        val rotatedPoints = AppHelper.copyList(checkNotNull(image.detectedPoints))
        // Rotation by image.rotation is applied to the copied list, and only that result becomes
        // cropPoints.
        GeometryUtils.rotatePoints(rotatedPoints as ArrayList<Any?>, image.rotation)
        image.cropPoints = rotatedPoints
        withContext(Dispatchers.Main) { activity.thumbnailAdapter?.restoreCropPoints(activity.currentIndex) }
    }
}
