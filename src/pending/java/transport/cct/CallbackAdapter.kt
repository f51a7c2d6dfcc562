/*
 * Lets one object serve several callback interfaces by casting the wrapped target to the type each
 * callback needs and delegating to it, so each method works only when the target is of that type
 * and otherwise throws ClassCastException. The send method posts a gzip-compressed JSON body, maps
 * write failures to codes 500 or 400, hands redirects back with their URL, and on 200 reads an
 * optionally gzipped reply for a next-request delay.
 */
package transport.cct

import V2.C_2
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import analytics.EventLogger
import android.util.Log
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.jvm.internal.Ref
import lib.android.wps.pg.control.Presentation
import p3.e_2
import p3.s_2
import slide.SlideNavigator
import ui.ActionDialog
import ui.ChangeHandler
import util.ListUtils
import y9.d_2

/**
 * Shared callback that forwards each implemented interface to the wrapped [target].
 */
class CallbackAdapter(val target: Any) : e_2.d_2, SlideNavigator.CountProvider,
    TabLayoutMediator.TabConfigurationStrategy, ActionDialog.Listener, Observer<Any?> {

    /**
     * Completes the referenced dialog before dismissing it; a null element skips both calls.
     */
    override fun onAction() {
        val dialogRef = target as Ref.ObjectRef<*>
        (dialogRef.element as ActionDialog?)?.complete()
        (dialogRef.element as ActionDialog?)?.dismiss()
    }

    // Converts a time in microseconds to a sample position clamped to the stream's range.
    override fun b(timeUs: Long): Long {
        val metadata = target as s_2
        // Multiplying before dividing keeps sub-second precision: with e = 1000 and timeUs =
        // 2500000, the value passed on is 2500, bounded by 0 and j - 1.
        return C_2.k(timeUs * metadata.e / 1000000L, 0L, metadata.j - 1L)
    }

    /**
     * IOExceptions from opening the connection, getResponseCode or reading the reply reach the
     * caller; those while writing the body become result codes.
     */
    @Throws(IOException::class)
    fun send(request: p7.b_2.a_2): p7.b_2.b_3 {
        val backend = target as p7.b_2
        val logger = v7.a_2.c("CctTransportBackend")
        if (Log.isLoggable(logger, Log.INFO)) {
            Log.i(logger, String.format("Making request to: %s", request.a))
        }
        val urlConnection = request.a.openConnection() as HttpURLConnection
        // Connect timeout is fixed at 30 seconds; the read timeout comes from the backend's g
        // field.
        urlConnection.connectTimeout = 30000
        urlConnection.readTimeout = backend.g
        urlConnection.setDoOutput(true)
        // Redirects are not followed here so that 301, 302 and 307 can be returned with their
        // target URL.
        urlConnection.setInstanceFollowRedirects(false)
        urlConnection.requestMethod = "POST"
        urlConnection.setRequestProperty(
            "User-Agent", String.format(
                "datatransport/%s android/", "3.1.9"
            )
        )
        urlConnection.setRequestProperty("Content-Encoding", "gzip")
        urlConnection.setRequestProperty("Content-Type", "application/json")
        urlConnection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey: String? = request.c
        if (apiKey != null) {
            urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            urlConnection.outputStream.use { connectionStream ->
                GZIPOutputStream(connectionStream).use { gzipStream ->
                    val writer = BufferedWriter(OutputStreamWriter(gzipStream))
                    val encoderConfig = backend.a.b as d_2
                    val encoder = y9.e_2(writer, encoderConfig.a, encoderConfig.b, encoderConfig.c, encoderConfig.d)
                    encoder.h(request.b)
                    encoder.j()
                    // Flushing before the gzip stream closes pushes buffered text into it ahead of
                    // the gzip trailer.
                    encoder.b.flush()
                }
            }
        } catch (e: ConnectException) {
            v7.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return p7.b_2.b_3(500, null, 0L)
        } catch (e: UnknownHostException) {
            v7.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return p7.b_2.b_3(500, null, 0L)
        } catch (e: w9.b_2) {
            v7.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return p7.b_2.b_3(400, null, 0L)
        } catch (e: IOException) {
            v7.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return p7.b_2.b_3(400, null, 0L)
        }
        val responseCode: Int = urlConnection.getResponseCode()
        val logger2 = v7.a_2.c("CctTransportBackend")
        if (Log.isLoggable(logger2, Log.INFO)) {
            Log.i(logger2, String.format("Status Code: %d", responseCode))
        }
        v7.a_2.a( "CctTransportBackend", "Content-Type: %s", urlConnection.getHeaderField("Content-Type"))
        v7.a_2.a( "CctTransportBackend", "Content-Encoding: %s", urlConnection.getHeaderField("Content-Encoding"))
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val location = urlConnection.getHeaderField("Location")
            return p7.b_2.b_3(responseCode, URL(location), 0L)
        }
        // Any other non-200 code, such as 404, returns without reading the body.
        if (responseCode != 200) {
            return p7.b_2.b_3(responseCode, null, 0L)
        }
        val inputStream: InputStream = urlConnection.getInputStream()
        return inputStream.use {
            // Decompresses only when the reply header says gzip, whatever was sent in
            // Accept-Encoding.
            val stream: InputStream = if ("gzip" == urlConnection.getHeaderField("Content-Encoding")) GZIPInputStream(
                inputStream
            ) else inputStream
            stream.use { responseStream ->
                val nextRequestMillis = q7.s_2.a(BufferedReader(InputStreamReader(responseStream))).a
                p7.b_2.b_3(
                    responseCode,
                    null,
                    nextRequestMillis
                )
            }
        }
    }

    override fun count(): Int {
        return (target as Presentation).realSlideCount
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        EventLogger.log("", "")
        // When getOrNull yields null for this position, the tab's text stays unset.
        val title = ListUtils.getOrNull(position, (target as DebActivity).tabTitles) as String?
        if (title != null) {
            tab.b(title)
        }
    }

    /**
     * Each observed value, null included, is forwarded unchanged to the wrapped ChangeHandler.
     */
    override fun onChanged(value: Any?) {
        (target as ChangeHandler).invoke(value)
    }
}
