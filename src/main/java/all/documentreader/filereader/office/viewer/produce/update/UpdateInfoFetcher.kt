/*
 * Fetches an update-notice JSON, caches it under the app's files directory, and turns it into an
 * UpdateInfo. getUpdateInfo is the public entry point. On an IO dispatcher it either reuses the
 * cached file, when the last successful download time kept in PreferenceStore is under 24 hours
 * old, or clears the cache directory and calls downloadFile. Either way the file text passes
 * through Decoder.decodeStringServer, and only a non-null result reaches parseUpdateInfo. Failures
 * inside the block are caught and printed or logged, so the caller gets null rather than an
 * exception.
 */
package all.documentreader.filereader.office.viewer.produce.update

import app.core2.AppHelper
import android.content.Context

import all.documentreader.filereader.office.viewer.data.AppDataHolder

import b9.PreferenceStore

import com.zaldadex.pdfscanner.loglib.ErrorLogger

import industries.deepthought.decode.Decoder

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import z.Translations
import z.TranslationMap
import z.UpdateInfo
import z.UpdateItem
import z.UpdateNotice

/**
 * Tải json và parse UpdateInfo
 */
object UpdateInfoFetcher {
    init {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
    }

    /**
     * Tải file về
     */
    private fun downloadFile(urlStr: String, outputFile: File) {
        // Errors from URL parsing, connecting or writing are only printed, so callers learn of a
        // failed download solely by checking whether the output file exists and is non-empty.
        try {
            val url = URL(urlStr)
            val conn = url.openConnection() as HttpURLConnection
            // Both connect and read give up after 5000 ms, so a stalled server fails the call
            // within seconds instead of holding the IO thread.
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            try {
                conn.connect()
                // FileOutputStream truncates any earlier file first, and use closes both streams
                // even if a read throws midway.
                conn.inputStream.use { inp ->
                    FileOutputStream(outputFile).use { out ->
                        val buffer = ByteArray(1024)
                        var len: Int
                        // read returns -1 at end of stream, and only the first len bytes of each
                        // chunk are valid, so write uses len rather than the buffer size.
                        while (inp.read(buffer).also { len = it } != -1) {
                            out.write(buffer, 0, len)
                        }
                        out.flush()
                    }
                }
            } finally {
                // Sits in finally so the connection is released after success and failure alike.
                conn.disconnect()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 解析UpdateInfo
     */
    private fun parseUpdateInfo(jsonStr: String): UpdateInfo? {
        // Stays null when any step below throws, which tells the caller the text was not usable.
        var model: UpdateInfo? = null
        try {
            val obj = JSONObject(jsonStr)
            // 初始化 ver
            val version = obj.optString(AppHelper.decodeString("", ""))
            val date = obj.optString(AppHelper.decodeString("", ""))

            // The notice object may be absent, in which case title falls back to an empty string
            // and items stays empty instead of failing.
            val noticeObj = obj.optJSONObject(AppHelper.decodeString("", ""))
            val title = noticeObj?.optString(AppHelper.decodeString("", "")) ?: ""

            // 生成 items
            val rawItems = noticeObj?.optJSONArray(AppHelper.decodeString("", ""))
            val items = arrayListOf<UpdateItem>()
            rawItems?.let {
                val length = rawItems.length()
                for (i in 0 until length) {
                    // optJSONObject gives null for an entry that is not an object, and calling
                    // optInt on that null throws; the catch below then discards the whole model.
                    val arr = rawItems.optJSONObject(i)
                    val tag = arr.optInt(AppHelper.decodeString("", ""))
                    val content = arr.optString(AppHelper.decodeString("", ""))
                    items.add(UpdateItem(tag, content))
                }
            }

            val updateNotice = UpdateNotice(title, items)

            // 生成 translations
            val translationsObj = obj.optJSONObject(AppHelper.decodeString("", ""))?.optJSONObject(AppHelper.decodeString("", ""))
            val map = HashMap<String, List<String>>()
            translationsObj?.keys()?.forEach { key ->
                val rawValues = translationsObj.optJSONArray(key)
                val value = ArrayList<String>()
                // A key whose value is not an array still gets an entry, mapped to an empty list.
                if (rawValues != null) {
                    val length = rawValues.length()
                    for (i in 0 until length) {
                        value.add(rawValues.optString(i))
                    }
                }
                map[key] = value
            }
            val translations = Translations(TranslationMap(map))

            // optString and optInt supply defaults for missing fields, so a sparse but valid JSON
            // still yields a model.
            model = UpdateInfo(version, date, updateNotice, translations)
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
        return model
    }

    /**
     * 获取UpdateInfo，会判断缓存日期，24小时内不重新下载
     */
    suspend fun getUpdateInfo(context: Context, version: String): UpdateInfo? {
        // Runs on Dispatchers.IO because it reads files and preferences and may hit the network,
        // so it must be called from a coroutine.
        return withContext(Dispatchers.IO) {
            var model: UpdateInfo? = null
            try {
                // Both the cache file name and the download URL end with the version, so each app
                // version caches and fetches its own notice.
                val fileName = AppHelper.decodeString("", "") + version
                val json_url = AppHelper.decodeString("", "") + fileName

                val updateDir = File(context.filesDir, AppHelper.decodeString("", ""))
                val updateFile = File(updateDir, fileName)

                val nt = System.currentTimeMillis()
                val dataHolder = AppDataHolder.getInstance(context)
                val lastT = PreferenceStore.getInstance(dataHolder.context)
                    .getLong(AppDataHolder.KEY_LAST_UPDATE_INFO_TIME, 0L)

                // abs makes a stored time in the future count as recent too. For example, lastT
                // one hour ahead gives a diff of 3,600,000 ms, under the 86,400,000 ms limit, so
                // the cache is used.
                val diff = abs(nt - lastT)
                val max = 24 * 60 * 60 * 1000L
                // A fresh cached file returns from here without any network access, even when
                // decoding or parsing yields null.
                if (updateFile.exists() && updateFile.length() > 0 && diff < max) {
                    val jsonText = updateFile.readText()
                    val objText = try {
                        // Decoding runs only when Decoder reports it is loaded; otherwise the text
                        // is treated as unusable.
                        if (Decoder.isLoaded) {
                            Decoder.decodeStringServer(jsonText)
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
                    if (objText != null) {
                        model = parseUpdateInfo(objText)
                    }
                    return@withContext model
                }

                // Entries in the update directory are deleted before downloading, so files cached
                // under older version names do not pile up. A missing directory is created
                // instead, so the new file can be written.
                if (updateDir.exists()) {
                    try {
                        if (updateDir.isDirectory) {
                            updateDir.listFiles()?.forEach {
                                it.delete()
                            }
                        }
                    } catch (e: Throwable) {
                        ErrorLogger.log(e, AppHelper.decodeString("", ""))
                    }
                } else {
                    updateDir.mkdirs()
                }

                // 下载
                downloadFile(json_url, updateFile)
                // The timestamp is saved as soon as a non-empty file arrives, before decoding. A
                // file that later fails to decode therefore still counts as fresh for the next 24
                // hours.
                if (updateFile.exists() && updateFile.length() > 0) {
                    // 下载成功
                    val holder = AppDataHolder.getInstance(context)
                    PreferenceStore.getInstance(holder.context)
                        .putLong(AppDataHolder.KEY_LAST_UPDATE_INFO_TIME, System.currentTimeMillis())

                    val jsonText = updateFile.readText()
                    val objText = try {
                        if (Decoder.isLoaded) {
                            Decoder.decodeStringServer(jsonText)
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
                    if (objText != null) {
                        model = parseUpdateInfo(objText)
                    }
                }
            } catch (e: Throwable) {
                // Any other failure, such as a preference or file read error, is logged, and the
                // method returns whatever model was set, normally null.
                ErrorLogger.log(e, AppHelper.decodeString("", ""))
            }
            model
        }
    }
}
