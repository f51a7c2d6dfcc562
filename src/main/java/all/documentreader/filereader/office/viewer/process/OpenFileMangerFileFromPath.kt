/*
 * Builds a file record from a document URI and an optional path and, when the record is valid,
 * schedules a recent-list update on the main thread and stores the record as a recent file. Its
 * recent id is a timestamp that never repeats, shared through Logger2. Any exception is printed
 * and swallowed, so the caller gets no signal of failure.
 */
package all.documentreader.filereader.office.viewer.process

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.b.DBDataRepo
import c9.BaseActivity
import kotlin.jvm.internal.Ref
import v.RecentUpdateRunnable
import logging.Logger2

suspend fun openFileMangerFileFromPath(activity: BaseActivity, path: Ref.ObjectRef<String?>, uri: Uri) {
    try {
        val fileModel = LoadFileRepo.getInstance(activity)
            .getFileModelByDocumentFile(activity, path.element, uri)
        if (fileModel != null && fileModel.isValid) {
            val hasPrefix = FileManagerRepo.getInstance(activity).hasPrefix(fileModel.path)
            // The runnable runs 500 ms later on the main looper and is told whether
            // FileManagerRepo reports a prefix for the path.
            Handler(Looper.getMainLooper()).postDelayed(
                RecentUpdateRunnable(hasPrefix),
                500
            )
            // Keep timestamps strictly increasing
            var timestamp: Long = System.currentTimeMillis()
            if (timestamp > Logger2.lastTimestamp) {
                Logger2.lastTimestamp = timestamp
            } else {
                // For two calls in the same millisecond, last = 1000 and now = 1000, so the id
                // becomes 1001 and last moves to 1001.
                timestamp = 1 + Logger2.lastTimestamp
                Logger2.lastTimestamp = timestamp
            }
            fileModel.recentId = timestamp
            DBDataRepo.getInstance(activity).addOrUpdateRecentFile(fileModel)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
