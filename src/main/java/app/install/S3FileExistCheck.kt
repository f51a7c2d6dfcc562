/*
 * Makes sure a fresh copy of a remote file sits in the app's cache directory, and returns true
 * when it is there. A cached file counts as fresh while the last-download time stored under
 * PrefStore.prefKey101 is within 24 hours of now, in either direction. Otherwise the directory is
 * emptied, the file is downloaded again and the time is stamped anew.
 */
package app.install

import android.content.Context
import app.core2.AppHelper
import app.common.PrefsHelper
import app.filedata.PrefStore
import java.io.File
import kotlin.math.abs

class S3FileExistCheck (
    private val context: Context,
    private val fileName: String
) {
    fun check(): Boolean {
        try {
            val fileName = UpdateInfoFetcher.fileNamePrefix + fileName
            val url = UpdateInfoFetcher.urlPrefix + fileName
            val cacheDirFile = File(context.filesDir, UpdateInfoFetcher.cacheDirName)
            val cacheFile = File(cacheDirFile, fileName)
            val nowMillis = System.currentTimeMillis()
            val prefs = PrefStore.provider.getInstance(context)
            val lastReadMillis = PrefsHelper.holder.getInstance(prefs.appContext)
                .getLong(PrefStore.prefKey101, 0L)
            // Example: a stamp from 23 hours ago is fresh, while one from 25 hours ago triggers a
            // download. An unset stamp reads as 0, so the first call downloads.
            val isNotOldFile =
                abs(nowMillis - lastReadMillis) < 24 * 60 * 60 * 1000L
            if (!cacheFile.exists() || cacheFile.length() <= 0 || !isNotOldFile) {
                if (cacheDirFile.exists()) {
                    UpdateInfoFetcher.clearDirectory(cacheDirFile)
                } else {
                    cacheDirFile.mkdirs()
                }
                UpdateInfoFetcher.downloadFile(cacheFile, url)


                // The stamp moves only after a non-empty file arrives. A failed download keeps the
                // old stamp, leaves the directory cleared and makes the method return false.
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    PrefStore.provider.getInstance(context).let { prefs ->
                        val nowMillis = System.currentTimeMillis()
                        PrefsHelper.holder.getInstance(prefs.appContext)
                            .putLong2(nowMillis, PrefStore.prefKey101)
                    }



                    return true
                }
            } else {
            return true
        }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
        return false
    }
}
