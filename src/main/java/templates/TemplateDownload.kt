/*
 * Fetches one file over HTTP into a folder under destDir that depends on its source, and returns
 * the saved file. The TemplateSource value selects both the path appended to TemplateJsonFetcher's
 * base URL and the subfolder. TEMPLATE leaves fileId out of the URL, while NINECONG and LUNA
 * append it, and every source saves the file under the name fileId. A non-200 reply throws
 * DownloadException and a stream failure throws ReadException. Any other error is logged and
 * turned into DownloadException, so callers only need to catch those two types.
 */
package templates

import android.content.Context
import app.core2.AppHelper
import logging.Logger2
import templates.TemplateJsonFetcher.DownloadException
import templates.TemplateJsonFetcher.ReadException
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a template JSON file for the given source and fileId into destDir.
 */
class TemplateDownload(
    val context: Context,
    val source: TemplateSource,
    val fileId: String,
    val destDir: String
) {
    fun download(): File {
        return try {
            val base = TemplateJsonFetcher.getBaseUrl(context)
            val url = when (source) {
                TemplateSource.TEMPLATE -> URL("$base${AppHelper.decodeString("", "")}")
                TemplateSource.NINECONG -> URL("$base${AppHelper.decodeString("", "")}$fileId")
                TemplateSource.LUNA     -> URL("$base${AppHelper.decodeString("", "")}$fileId")
            }
            val dir = File(
                when (source) {
                    TemplateSource.TEMPLATE -> destDir + AppHelper.decodeString("", "")
                    TemplateSource.NINECONG -> destDir + AppHelper.decodeString("", "")
                    TemplateSource.LUNA     -> destDir + AppHelper.decodeString("", "")
                }
            )
            // mkdirs also creates missing parent folders. The path is logged only when the folder
            // was created.
            if (!dir.exists()) { dir.mkdirs(); Logger2.log(AppHelper.decodeString("", "") + dir.absolutePath) }

            val conn = (url.openConnection() as HttpURLConnection).apply {
                // A 15-second limit applies to connecting and to each read. A timeout is caught
                // below and becomes a DownloadException.
                requestMethod = AppHelper.decodeString("", ""); connectTimeout = 15000; readTimeout = 15000
            }
            val code = conn.responseCode
            // For example, a 404 reply is logged, the connection is closed and a DownloadException
            // is thrown.
            if (code != HttpURLConnection.HTTP_OK) {
                Logger2.log(AppHelper.decodeString("", "") + code)
                conn.disconnect()
                throw DownloadException(AppHelper.decodeString("", ""))
            }
            // If a file with the same name is already in dir, it is overwritten, because
            // outputStream() truncates.
            val out = File(dir, fileId)
            try {
                // use closes both streams even when the copy fails partway.
                conn.inputStream.use { input -> out.outputStream().use { output -> input.copyTo(output) } }
            } catch (e: Throwable) {
                throw ReadException(AppHelper.decodeString("", "") + e.message)
            }
            Logger2.log(AppHelper.decodeString("", "") + out.absolutePath)
            conn.disconnect()
            out
        } catch (e: Throwable) {
            Logger2.log(AppHelper.decodeString("", "") + e.message)
            // The two expected types are rethrown unchanged. Anything else, such as a timeout, is
            // replaced with a new DownloadException.
            if (e is DownloadException || e is ReadException) throw e
            throw DownloadException(AppHelper.decodeString("", ""))
        }
    }
}
