/*
 * Builds JSON request bodies and posts them over HTTP for the recall senders. buildEntriesJson
 * serializes entries together with the stored provider name. buildRequestJson wraps an already
 * prepared payload string with a constant 1, the package name and the app version. postRequest
 * sends that text and returns the response body, yielding an empty string on every failure path
 * instead of throwing.
 */
package app.recall

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.text.TextUtils
import app.core2.AppHelper
import app.filedata.PrefStore
import app.util.Logger2
import app.util3.DeviceUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Emits one object per entry in list order inside an array; an empty list gives an empty array,
 * and a null extra leaves that field out, since org.json's put with null removes the key.
 */
fun buildEntriesJson(application: ProApplication, entries: ArrayList<RecallEntry>): String {
    val json = JSONObject()
    json.put(
        AppHelper.decodeString("", ""),
        PrefStore.provider.get(application).name
    )

    val jsonRecall = JSONArray()
    for (recallEntry in entries) {
        val jsonEntry = JSONObject()
        jsonEntry.put(AppHelper.decodeString("", ""), recallEntry.key)
        jsonEntry.put(AppHelper.decodeString("", ""), recallEntry.value)
        jsonEntry.put(AppHelper.decodeString("", ""), recallEntry.extra)
        jsonEntry.put(AppHelper.decodeString("", ""), recallEntry.timestamp)
        jsonRecall.put(jsonEntry)
    }
    json.put(AppHelper.decodeString("", ""), jsonRecall)
    return json.toString()
}

fun buildRequestJson(application: ProApplication, eventsJson: String): String {
    // Stays empty when the package lookup fails, so the request is still built, just without a
    // version.
    var appVer: String = ""
    try {
        val packageInfo = application.packageManager
            .getPackageInfo(application.packageName, 0)
        // versionName can be null on Android; orEmpty turns that into an empty string.
        appVer = packageInfo.versionName.orEmpty()
    } catch (e: Exception) {
        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
    }

    val json = JSONObject()
    // The payload string is stored as a string value, not as nested JSON, so it gets escaped
    // inside the outer object.
    json.put(AppHelper.decodeString("", ""), 1)
    json.put(AppHelper.decodeString("", ""), eventsJson)
    json.put(AppHelper.decodeString("", ""), application.getPackageName())
    json.put(AppHelper.decodeString("", ""), appVer)
    return json.toString()
}

fun postRequest(application: ProApplication?, url: String, content: String?): String {
    // Without network, returns before any connection is opened, the same as a failed request.
    if (!DeviceUtils.isNetworkAvailable(application)) return ""

    var reader: BufferedReader? = null
    var outputStream: OutputStream? = null
    var urlConn: HttpURLConnection? = null
    var isr: InputStreamReader? = null

    try {
        val requestUrl = URL(url)
        // A non-HTTP connection for the given URL also results in an empty string.
        val conn = requestUrl.openConnection() as? HttpURLConnection ?: return ""
        urlConn = conn
        // Both timeouts are 10000 ms, i.e. 10 seconds to connect and 10 seconds per read.
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.doOutput = true
        conn.doInput = true

        conn.setRequestProperty(
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""))
        conn.setRequestProperty(
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""))

        // The body is written only for non-null, non-empty content; otherwise no request method is
        // set here.
        if (!TextUtils.isEmpty(content)) {
            conn.requestMethod = AppHelper.decodeString("", "")
            outputStream = conn.outputStream
            outputStream.write(content!!.toByteArray(Charsets.UTF_8))
            outputStream.flush()
        }
        // Reading responseCode is what sends the request and waits for the reply.
        logMessage(AppHelper.decodeString("", "") +
                conn.responseCode)
        // Only status 200 yields a body; any other code falls through to the empty return.
        if (200 == conn.responseCode) {
            isr = InputStreamReader(conn.inputStream)
            reader = BufferedReader(isr, 8192)
            val sb = StringBuffer()
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                sb.append(line)
            }
            return sb.toString()
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        logMessage(AppHelper.decodeString("", "") +
                e.message)
    } finally {
        try {
            outputStream?.close()
            reader?.close()
            isr?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Runs after every path, including the early return with the body.
        urlConn?.disconnect()
    }
    return ""
}

fun logDebugInfo(application: ProApplication) {
    DebugSettings.instance.initialize(application)
}

fun logMessage(message: String) {
    Logger2.log(AppHelper.decodeString("", "") + message)
}
