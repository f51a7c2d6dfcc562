/*
 * Runs one font download on an executor thread. It checks free space on the data partition and
 * network connectivity, empties and recreates the font's directory, then fetches the archive from
 * the configured server path. It unzips the archive and writes a finish marker inside that same
 * directory. The callback receives either a success or an error state, and any exception along the
 * way becomes an error carrying its message.
 */
package app.fontdownload

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.os.StatFs
import app.errors.AppHelper
import app.fontdownload.FontDownloader.DownloadStateListener
import app.fendaren.DownloadState
import app.fendaren.FontDownloadInfo
import app.fendaren.FontFileManager
import app.util.AppUtils
import app.common.PrefsHelper
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

class FontDownloadTask(
        private val context: Context,
        private val task: FontDownloadInfo,
        private val callback: DownloadStateListener
) : Runnable {
    /**
     * Reset at the start of every run and read only to pass to the callback, so no run sees the
     * state left by an earlier run.
     */
    private var state: DownloadState = DownloadState.Downloading

    override fun run() {
        try {
            state = DownloadState.Downloading
            var availableSpace: Long
            try {
                val statFs = StatFs(Environment.getDataDirectory().path)
                val blocks = statFs.blockSizeLong
                val count = statFs.availableBlocksLong
                // For example, 4,096-byte blocks × 20,000 free blocks = 81,920,000 bytes, which
                // passes the 52,428,800-byte threshold below.
                availableSpace = blocks * count
                // A zero or negative reading, or a StatFs failure below, falls back to 100 bytes,
                // which is under 50 MB, so the task then fails with "not enough storage space".
                if (availableSpace <= 0) {
                    availableSpace = 100
                }
            } catch (e: Exception) {
                e.printStackTrace()
                availableSpace = 100
            } catch (error: Error) {
                error.printStackTrace()
                availableSpace = 100
            }
            //less than 50mb, fail
            if (availableSpace < 50 * 1024 * 1024) {
                throw Exception("not enough storage space")
            }

            val appContext = context.applicationContext
            //clear old files first
            val oldFontDirectory = FontFileManager.getFontFile(appContext, task)
            // Deleting first means leftovers of an earlier attempt, including its finish tag, are
            // gone before the new fetch; later getFontFile calls return this same directory.
            if (oldFontDirectory.exists()) {
                oldFontDirectory.deleteRecursively()
            }
            oldFontDirectory.mkdirs()

            var connected = false
            // Only a null or unavailable active network stops the download; if the connectivity
            // query itself throws, the network is assumed present.
            try {
                val mgr = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = mgr.activeNetworkInfo
                if (networkInfo != null && networkInfo.isAvailable) {
                    connected = true
                }
            } catch (e: Throwable) {
                AppHelper.logException("auinc", e)
                connected = true
            }
            if (!connected) {
                throw Exception("network error not connected")
            }

            // fontDownloadUrl is appended as it is to the font server's address (a setting).
            val fontUrl = PrefsHelper.getInstance(appContext).getString(KEY_BASE_URL) + task.fontDownloadUrl
            // A malformed combined URL makes OkHttp throw here, which lands in the outer catch as
            // an error state.
            val request = Request.Builder()
                .url(fontUrl)
                .method("GET", null)
                .build()
            // This blocks the worker thread; connection failures or the shared client's 24-second
            // timeouts throw IOException, reported as an error below.
            val response = HttpClientHolder.httpClient.newCall(request).execute()
            // use closes the response on every path, including when unzipping or the callback
            // throws.
            response.use { response ->
                if (response.code in 200..299) {
                    val fontFile = FontFileManager.getFontFile(appContext, task)
                    val zipPath = File(fontFile, "font.zip").absolutePath
                    val body = response.body
                    // The body is streamed into font.zip inside the freshly emptied font
                    // directory, and both streams are closed by use.
                    body?.use { body -> (FileOutputStream(File(zipPath))).use { os -> AppUtils.copyStream(body.byteStream(), os) } }
                    FontFileManager.unzipFonts(File(zipPath))
                    //create finish tag
                    val tag = FontFileManager.getFontFile(appContext, task)
                    // The tag is created only after unzipFonts returns without throwing, so its
                    // presence marks a completed extraction.
                    File(tag, "font_download_finish_tag").createNewFile()
                    state = DownloadState.DownloadSuccess
                } else {
                    // Any non-2xx code, such as 404, is reported as an error and leaves the
                    // directory empty.
                    state = DownloadState.DownloadError("network error request failed")
                }
                callback.onStateChanged(task, state)
            }
        } catch (e: Exception) {
            // For example, a failed space check reports "exception:not enough storage space".
            state = DownloadState.DownloadError("exception:" + e.message)
            callback.onStateChanged(task, state)
        }
    }

    companion object {
        /** The setting that points the app at the font server (none is set by default). */
        const val KEY_BASE_URL = "font_server_url"
    }
}
