/*
 * Shared helpers for the update-notes flow: fixed prefixes for the download URL, the cached file
 * name and the cache directory, a JSON parser that builds UpdateInfo, and file tasks.
 * S3FileExistCheck and UpdateInfoLoader both clear the cache directory and call downloadFile.
 * Neither file helper throws, so both callers judge success by the file's length.
 */
package app.install

import app.core2.AppHelper
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object UpdateInfoFetcher {
    val urlPrefix = AppHelper.decodeString("", "")
    val fileNamePrefix = AppHelper.decodeString("", "")
    val cacheDirName = AppHelper.decodeString("", "")


    /**
     * Reads the version, the url, a notice with a title and code/text items, and a features object
     * holding a nested map of string lists. Missing keys give empty strings, 0 codes, an empty
     * item list or an empty map rather than null. The result's type keeps its empty default.
     * Malformed JSON or another exception is logged and yields null.
     */
    fun parseUpdateInfo(s: String): UpdateInfo? {
        try {



            val json = JSONObject(s)
            val version = json.optString(AppHelper.decodeString("", ""))
            val url = json.optString(AppHelper.decodeString("", ""))


            val noticeObj = json.optJSONObject(AppHelper.decodeString("", ""))
            val noticeTitle = noticeObj?.optString(AppHelper.decodeString("", "")) ?: ""
            val itemsArr = noticeObj?.optJSONArray(AppHelper.decodeString("", ""))
            val noticeItems = ArrayList<UpdateNote>()
            if (itemsArr != null) {
                for (i in 0 until itemsArr.length()) {
                    val item = itemsArr.optJSONObject(i)
                    val code = item.optInt(AppHelper.decodeString("", ""))
                    val text = item.optString(AppHelper.decodeString("", ""))
                    noticeItems.add(UpdateNote(code, text))
                }
            }
            val notice = UpdateNotice(noticeTitle, noticeItems)


            val featuresObj = json.optJSONObject(AppHelper.decodeString("", ""))
            val extrasObj = featuresObj?.optJSONObject(AppHelper.decodeString("", ""))
            val extrasMap = HashMap<String, ArrayList<String>>()
            if (extrasObj != null) {
                // Every key gets its own list. A value that is not an array maps to an empty list,
                // and number or boolean entries come back in their string form.
                extrasObj.keys().forEach { key ->
                    val arr = extrasObj.optJSONArray(key)
                    val list = ArrayList<String>()
                    if (arr != null) {
                        for (i in 0 until arr.length()) {
                            list.add(arr.optString(i))
                        }
                    }
                    extrasMap[key] = list
                }
            }
            val extras = UpdateExtras(extrasMap)
            val featuresHolder = UpdateExtrasHolder(extras)

            return UpdateInfo(
                version,
                url,
                notice,
                featuresHolder
            )
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
            return null
        }
    }





    fun clearDirectory(file: File) {
        try {
            if (file.isDirectory) {
                // Only the direct children are deleted, and a delete that returns false is
                // ignored.
                file.listFiles()?.forEach { it.delete() }
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
    }

    fun downloadFile(file: File, url: String) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                connection.connect()
                // The input stream opens before the output file, so an HTTP error status throws
                // before any file is created and the cache stays empty. Bytes are copied in 1 KB
                // chunks, with 5 s allowed to connect and 5 s between reads.
                connection.inputStream.use { inputStream ->
                    FileOutputStream(file).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var len: Int
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                        }
                        outputStream.flush()
                    }
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
