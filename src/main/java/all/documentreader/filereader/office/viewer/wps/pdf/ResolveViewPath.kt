/*
 * Copies the document behind fileUri into a local file via TempFileCreator and registers it in the
 * LoadFileRepo cache and the recent-files store. It then switches the activity to the local copy
 * on the main thread. It returns the local path, or null if the copy is absent or empty or if any
 * step throws.
 */
package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import androidx.appcompat.app.b.DBDataRepo
import android.net.Uri
import com.zaldadex.pdfscanner.baselib.utils.FileUtil
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shared.CoroutineUtil
import state.AppState
import storage.TempFileCreator

suspend fun JaldeTro2Activity.resolveViewPath(scope: CoroutineScope): String? {
    return try {
        val context = this
        val uri = fileUri

        val fileName = FileUtil.getFileNameFromUri(context, uri)
        val file = TempFileCreator.create(context, fileName, uri) ?: return null
        // An absent or zero-length copy returns null before any record or activity state changes.
        if (!file.exists() || file.length() <= 0L) return null

        val storageHelper = LoadFileRepo.get(context)
        // If addCachedFile returns no record, the existing cache entry with the same path is
        // looked up; a failed lookup is logged and yields null.
        var fileRecord = storageHelper.addCachedFile(file)
        if (fileRecord == null) {
            val targetPath = file.path
            fileRecord = runCatching {
                LoadFileRepo.get(context).getCachedFiles().firstOrNull { it.path == targetPath }
            }.onFailure { ErrorLogger.log(it, "") }
                .getOrNull()
        }
        // Only a usable record sets hasOpenedPdf and updates the recent list.
        val record = fileRecord?.takeIf { it.isUsable() }
        record?.let { rec ->
            AppState.hasOpenedPdf = true
            // keeps stored timestamps strictly increasing
            var timestamp = System.currentTimeMillis()
            /**
             * Example: if the clock reads 1000 and lastTimestamp is already 1000, the record gets
             * 1001.
             */
            val last = CoroutineUtil.lastTimestamp
            if (timestamp > last) {
                CoroutineUtil.lastTimestamp = timestamp
            } else {
                timestamp = 1L + last
                CoroutineUtil.lastTimestamp = timestamp
            }
            rec.lastOpened = timestamp
            DBDataRepo.getInstance(context).addOrUpdateRecentFile(rec)
        }

        // The launch is not awaited, so the path may be returned before fileUri changes;
        // hasFileModel is set even when the record was unusable.
        scope.launch(Dispatchers.Main) {
            fileUri = Uri.fromFile(file)
            setFilePath(file.path)
            if (fileRecord != null) {
                hasFileModel = true
            }
            showMoreView()
        }
        file.path
    } catch (e: Throwable) {
        ErrorLogger.log(e, AppHelper.decodeString("", ""))
        null
    }
}
