/*
 * Downloads one font archive into app storage, unpacks it and reports the outcome to the
 * JaldeTroFontViewModel held in the notification params. run returns early when the font is
 * already on disk, then checks network and free space, recreates the font's folder with an empty
 * font.zip, streams the remote file into it, unzips it and writes a finish tag file. Failures go
 * to FontManager.launchFontDownload with a DownloadError, success goes to dispatchDownloadSuccess
 * on the main thread, and the font's fontsByName entry is removed when run ends.
 */
package app.fendaren

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.os.StatFs
import app.common.PrefsHelper
import app.fontdownload.FontDownloadTask
import app.support.NotificationParams
import fonts.DownloadError
import fonts.DownloadStatus
import fonts.FetchFontResult
import fonts.PdfFont
import font.viewmodel.JaldeTroFontViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.errors.AppHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class FontDownloadJob(
    private val context: Context,
    private val state: PdfFont,
    private val params: NotificationParams
) {
    suspend fun run() {
        val exist = withContext(Dispatchers.IO) {
            FontManager.isFontDownloaded(context, state)
        }
        if (exist) {
            // Success is posted on a fresh main-thread scope and not awaited, so the fontsByName
            // removal below may run before the view model hears of it.
            CoroutineScope(Dispatchers.Main).launch {
                state.status = DownloadStatus.EXIST
                val pdfViewModel = params.target as JaldeTroFontViewModel
                pdfViewModel.dispatchDownloadSuccess(this@FontDownloadJob.state)
            }
            FontManager.fontsByName.remove(state.s3FontInfo.fontName)
            return
        }
        val total = System.currentTimeMillis()
        // Yields true only when both the network check and the free-space check pass; on either
        // failure the error has already been reported inside this block.
        val hasNetwork = withContext(Dispatchers.IO) {
            val appContext = context.applicationContext
            var hasNetwork = true
            if (appContext != null) {
                try {
                    val connectivityManager = appContext.let {
                        it.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    }
                    val networkInfo = connectivityManager.activeNetworkInfo
                    hasNetwork = networkInfo != null && networkInfo.isAvailable
                } catch (e: Throwable) {
                    // A failed check counts as connected
                    AppHelper.logException("auinc", e)
                }
            } else {
                hasNetwork = false
            }
            if (!hasNetwork) {
                FontManager.launchFontDownload(
                    state,
                    DownloadError.NO_NETWORK,
                    params,
                )
                return@withContext false
            }
            // With oneM at 50 MiB the threshold below is 100 MiB (104,857,600 bytes); if StatFs
            // throws or reports zero, availableSize stays at 100 bytes, so the check fails with
            // ROM_NOT_ENOUGH.
            val oneM = 50 * 1024 * 1024L
            var availableSize = 100L
            try {
                val rootFile = File(Environment.getDataDirectory().path)
                val rootStats = StatFs(rootFile.path)
                val blockSize = rootStats.blockSizeLong
                val availableBlocks = rootStats.availableBlocksLong
                val availableByte = blockSize * availableBlocks
                if (availableByte > 0L) {
                    availableSize = availableByte
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            if (oneM * 2 >= availableSize) {
                FontManager.launchFontDownload(
                    state,
                    DownloadError.ROM_NOT_ENOUGH,
                    params,
                )
                return@withContext false
            }
            return@withContext true
        }

        if (!hasNetwork) {
            FontManager.fontsByName.remove(state.s3FontInfo.fontName)
            return
        }

        try {
            val fileInfo = withContext(Dispatchers.IO) {
                try {
                    val fontName = state.s3FontInfo.tagName
                    // Earlier contents of the font's folder are deleted first, so a new download
                    // starts from an empty folder and a fresh empty font.zip.
                    val destDir =
                        File(context.applicationContext.filesDir, "template/fonts/$fontName")
                    val fontPathDir = File(destDir.absolutePath)
                    if (fontPathDir.exists()) {
                        fontPathDir.deleteRecursively()
                    }
                    fontPathDir.mkdirs()

                    val fontInfoName = "font.zip"
                    val pathFile =
                        File(File(context.applicationContext.filesDir, "template/fonts/$fontName"), fontInfoName)
                    val fontPath = File(pathFile.absolutePath)
                    if (fontPath.exists()) {
                        fontPath.delete()
                    }
                    fontPath.createNewFile()
                    return@withContext FetchFontResult(fontPath, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is IOException) {
                        return@withContext FetchFontResult(null, DownloadError.ROM_NOT_ENOUGH)
                    }
                    return@withContext FetchFontResult(null,DownloadError.NO_NETWORK)
                }
            }
            val fontPath = fileInfo.file
            // Whatever error the folder step recorded, a missing file is reported here as UNKNOWN.
            if (fontPath == null) {
                FontManager.launchFontDownload(
                    state,
                    DownloadError.UNKNOWN,
                    params,
                )
                FontManager.fontsByName.remove(state.s3FontInfo.fontName)
                return
            }

            val fetchFontResult = withContext(Dispatchers.IO) {
                try {
                    // The font server's address is a setting (see FontDownloadTask.KEY_BASE_URL).
                    val url = URL(
                        PrefsHelper.getInstance(context).getString(FontDownloadTask.KEY_BASE_URL) +
                            "appself/fonts/font_all/" + state.s3FontInfo.fontUrl
                    )
                    val urlConnection = url.openConnection() as HttpURLConnection
                    // Connecting waits up to 30 s and each blocking read up to 300 s before a
                    // timeout exception is thrown.
                    urlConnection.connectTimeout = 30000
                    urlConnection.readTimeout = 300000
                    try {
                        urlConnection.connect()
                        // Copies the response 1024 bytes at a time into font.zip; read returns -1
                        // at end of stream, which ends the loop.
                        urlConnection.inputStream.use { inputStream ->
                            FileOutputStream(fontPath).use { out ->
                                val buffer = ByteArray(1024)
                                var len = inputStream.read(buffer)
                                while (len != -1) {
                                    out.write(buffer, 0, len)
                                    len = inputStream.read(buffer)
                                }
                                out.flush()
                                out.close()
                                inputStream.close()
                            }
                        }
                    } finally {
                        // disconnect runs whether or not the copy succeeds, releasing the
                        // connection before any error reaches the catch below.
                        urlConnection.disconnect()
                    }
                    return@withContext FetchFontResult(fontPath,null)
                } catch (error:Throwable){
                    error.toString()
                    error.printStackTrace()
                    // The match is on the class's simple name, ignoring case: a plain IOException
                    // gives ROM_NOT_ENOUGH, while SocketTimeoutException or UnknownHostException,
                    // whose names lack that text, give NO_NETWORK.
                    if (error.javaClass.simpleName.contains("IOException", true)) {
                        return@withContext FetchFontResult(null,DownloadError.ROM_NOT_ENOUGH)
                    }
                    return@withContext FetchFontResult(null,DownloadError.NO_NETWORK)
                }
            }
            val resultFontPath = fetchFontResult.file
            // A failed fetch carries its own error type; UNKNOWN is only a fallback when none was
            // set.
            if (resultFontPath == null) {
                FontManager.launchFontDownload(
                    state,

                    fetchFontResult.errorType ?: DownloadError.UNKNOWN,
                    params,
                )
                FontManager.fontsByName.remove(state.s3FontInfo.fontName)
                return
            }

            // Unpacks font.zip and then creates font_download_finish_tag in the same folder; the
            // tag is written only if unzipFonts returns without throwing.
            withContext(Dispatchers.IO) {
                FontFileManager.unzipFonts(fontPath)
                val success =
                    File(File(context.applicationContext.filesDir, "template/fonts/${state.s3FontInfo.tagName}").absolutePath, "font_download_finish_tag").absolutePath
                val succaessFile = File(success)
                succaessFile.createNewFile()
            }



            val cost = System.currentTimeMillis() - total
            Logger2.log("downloadFontCost: fontName=${state.s3FontInfo.fontName} cost=${cost}ms")

            // Marks the font EXIST on the main thread and hands it to the view model, the same
            // path taken when the font was already downloaded.
            CoroutineScope(Dispatchers.Main).launch {
                state.status = DownloadStatus.EXIST
                val pdfViewModel = params.target as JaldeTroFontViewModel
                pdfViewModel.dispatchDownloadSuccess(this@FontDownloadJob.state)
            }
        } catch (e: Exception) {
            // Exceptions from the steps above land here: an IOException, such as one from
            // unzipping or creating the tag file, is reported as ROM_NOT_ENOUGH, and any other
            // Exception as UNKNOWN.
            e.printStackTrace()
            if (e is IOException) {
                FontManager.launchFontDownload(
                    state,
                    DownloadError.ROM_NOT_ENOUGH,
                    params,
                )
            } else {
                FontManager.launchFontDownload(
                    state,
                    DownloadError.UNKNOWN,
                    params,
                )
            }
        }
        // Reached after success or after the catch, so the entry is also dropped when an error was
        // reported.
        FontManager.fontsByName.remove(state.s3FontInfo.fontName)
    }
}
