/*
 * Stores a successful capture according to sourceType. Types 0 and 1 queue the photo in
 * BitmapCache for a batch and keep the screen open. Type 2 builds a page record, swaps it in for
 * the record being retaken, and finishes with RESULT_OK. Type 3 finishes and hands the path to
 * pathLiveData. Any other value does nothing.
 */
package all.documentreader.filereader.office.viewer.scan

import android.app.Activity
import android.view.View
import app.camera.result.CameraResult
import com.bumptech.glide.Glide
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.util.ListUtils
import ai.filter.task.AiFilterManager

internal suspend fun TakePhotoActivity.saveScanResult(success: CameraResult.Success) {
    val photoPath = success.path
    when (sourceType) {
        0,
        1 -> {
            // Ids come from the millisecond clock, so two captures in the same millisecond would
            // share an id.
            BitmapCache.queue.add(CropItem().also {
                it.id = System.currentTimeMillis()
                it.path = photoPath
                it.isNew = true
            })
            lastPhotoPath = photoPath
            lastPhotoView?.let { preview ->
                Glide.with(preview).load(photoPath).into(preview)
            }
            hideFocusView()
            // Reads the queue size after the add above, so the count includes this photo.
            val showPreview = { updatePhotoCount(BitmapCache.queue.size); thumbnailView?.let { tv -> Glide.with(tv).load(photoPath).into(tv) } }
            if (thumbnailShown) {
                showPreview.invoke()
            } else {
                // On the first capture the container is shown and the preview update is posted to
                // run after the current message on its queue, so it comes after this visibility
                // change. Later captures update at once.
                thumbnailShown = true
                previewContainer?.visibility = View.VISIBLE
                hintView?.let { hint ->
                    if (hint.visibility != View.VISIBLE) {
                        // Only a hint that is not VISIBLE changes, and it becomes INVISIBLE, which
                        // keeps its layout space.
                        hint.visibility = View.INVISIBLE
                    }
                }
                previewContainer?.post { showPreview.invoke() }
            }
        }
        2 -> {
            // A null detection falls back to the full-image corners.
            val corners = detectCropPoints(photoPath) ?: CropItem.FULL_POINTS
            hideFocusView()
            val record = CropItem().also {
                it.id = System.currentTimeMillis()
                it.path = photoPath
                it.isNew = true
                it.detectedPoints = ListUtils.toArrayList(corners)
            }
            BitmapCache.initPictureInfo(this, record)
            val current = BitmapCache.currentInfo
            // If currentInfo is null, this method neither puts the record into pictures nor makes
            // it current.
            if (current != null) {
                // The new record takes the place of the one being retaken and keeps its crop settings.
                val records = BitmapCache.pictures
                val index = records.indexOf(current)
                if (index != -1) {
                    records[index] = record
                } else {
                    records.add(record)
                }
                // The replaced record leaves the caches, and its AI filter job is cancelled, keyed
                // by its id as text.
                BitmapCache.removeFromCaches(current)
                AiFilterManager.cancel(current.id.toString())
                record.filterType = current.filterType
                record.autoCrop = current.autoCrop
                // Detected corners are used only when auto crop was on. Copies keep cropPoints and
                // initialCropPoints separate from detectedPoints.
                val cropCorners = if (record.autoCrop) {
                    record.detectedPoints?.let { ListUtils.copy(it) } ?: CropItem.FULL_POINTS
                } else {
                    CropItem.FULL_POINTS
                }
                record.cropPoints = cropCorners
                record.initialAutoCrop = record.autoCrop
                record.initialCropPoints = ListUtils.copy(cropCorners)
                BitmapCache.currentInfo = record
            }
            // Set in both branches so the caller sees a changed page once RESULT_OK is returned.
            BitmapCache.pageChanged = true
            setResult(Activity.RESULT_OK)
            finish()
        }
        3 -> {
            finish()
            app.ui.AppHelper.pathLiveData.setValue(photoPath)
        }
    }
}
