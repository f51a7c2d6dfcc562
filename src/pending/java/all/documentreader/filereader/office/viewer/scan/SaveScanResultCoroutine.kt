package all.documentreader.filereader.office.viewer.scan

import android.app.Activity
import android.view.View
import capture.PhotoResult
import com.adjust.sdk.r_2
import com.bumptech.glide.Glide
import common.AppLogger
import records.ScanRecord
import records.ScanRecordStore
import tasks.PhotoDisplayTask
import tracking.EventTracker
import util.ErrorLogger

internal suspend fun TakePhotoActivity.saveScanResult(success: PhotoResult.Success) {
    val photoPath = success.path
    when (captureMode) {
        0,
        1 -> {
            ScanRecordStore.pendingRecords.add(ScanRecord().also {
                it.createdAt = System.currentTimeMillis()
                it.imagePath = photoPath
                it.hasImage = true
            })
            lastPhotoPath = photoPath
            photoPreview?.let { preview ->
                Glide.with(preview).load(photoPath).into(preview)
            }
            hideProgress()
            val showPreview = PhotoDisplayTask(3, this, photoPath)
            if (hasShownPreview) {
                showPreview.invoke()
            } else {
                hasShownPreview = true
                previewContainer?.visibility = View.VISIBLE
                hintView?.let { hint ->
                    if (hint.visibility != View.VISIBLE) {
                        hint.visibility = View.INVISIBLE
                    }
                }
                previewContainer?.post(r_2(7, this, showPreview))
            }
        }
        2 -> {
            val corners = detectCorners(photoPath) ?: ScanRecord.emptyPoints
            hideProgress()
            val record = ScanRecord().also {
                it.createdAt = System.currentTimeMillis()
                it.imagePath = photoPath
                it.hasImage = true
                it.rawCorners = ErrorLogger.toFloatList(corners)
            }
            ScanRecordStore.saveRecord(this, record)
            val current = ScanRecordStore.current
            if (current != null) {
                // The new record takes the place of the one being retaken and keeps its crop settings.
                val records = ScanRecordStore.records
                val index = records.indexOf(current)
                if (index != -1) {
                    records[index] = record
                } else {
                    records.add(record)
                }
                ScanRecordStore.removeRecord(current)
                EventTracker.track(current.createdAt.toString())
                record.label = current.label
                record.cropApplied = current.cropApplied
                val cropCorners = if (record.cropApplied) {
                    record.rawCorners?.let { ErrorLogger.copyList(it) } ?: ScanRecord.emptyPoints
                } else {
                    ScanRecord.emptyPoints
                }
                record.cropCorners = cropCorners
                record.lastCropApplied = record.cropApplied
                record.savedCropCorners = ErrorLogger.copyList(cropCorners)
                ScanRecordStore.current = record
            }
            ScanRecordStore.isChanged = true
            setResult(Activity.RESULT_OK)
            finish()
        }
        3 -> {
            finish()
            AppLogger.photoCallback.onPhotoCaptured(photoPath)
        }
    }
}
