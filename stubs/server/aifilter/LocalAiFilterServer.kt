/*
 * Jobs are named from a shared counter (job1, job2, ...), and two concurrent maps keyed by that
 * name carry a job from picture to result. A PUT fills uploads, start reads it and fills results,
 * and get_download_url and GET result read results, so the calls must come in that order. Nothing
 * is served until start() runs its accept loop on a daemon thread, which hands each connection to
 * its own daemon thread. close() shuts the socket, so accept throws and the loop ends.
 */
package server.aifilter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Stands in for the AI enhance filter server, which can't be had: a small HTTP server on this
 * machine's loopback that answers the calls of `ai.filter.task.AiFilterRequestTask`:
 * `POST get_upload_url` hands out an upload address and the job's parameters, `PUT upload/<job>`
 * takes the picture, `POST start` filters it (a plain grey-scale with stronger contrast, worked out pixel by pixel),
 * `POST get_download_url` hands out the result's address once it is ready, `GET result/<job>` sends
 * it. The app reaches it through the setting `ai.filter.task.AiFilterRequestTask.KEY_SERVER_URL`.
 */
class LocalAiFilterServer : AutoCloseable {
    private val socket = ServerSocket(0, 16, InetAddress.getLoopbackAddress())
    private val jobs = AtomicInteger()
    private val uploads = ConcurrentHashMap<String, ByteArray>()
    private val results = ConcurrentHashMap<String, ByteArray>()

    /** The address to put in the server setting, ending with a slash. */
    val baseUrl: String get() = "http://" + socket.inetAddress.hostAddress + ":" + socket.localPort + "/"

    fun start(): LocalAiFilterServer {
        thread(isDaemon = true, name = "LocalAiFilterServer") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { client.use { answer(it) } }
            }
        }
        return this
    }

    private fun answer(client: Socket) {
        val input = client.getInputStream()
        val head = readHead(input) ?: return
        val lines = head.split("\r\n")
        val (method, path) = lines[0].split(" ").let { it[0] to it.getOrElse(1) { "/" }.trimStart('/') }
        val length = lines.firstOrNull { it.startsWith("Content-Length:", true) }?.substringAfter(':')?.trim()?.toInt() ?: 0
        val body = ByteArray(length)
        var read = 0
        while (read < length) {
            val n = input.read(body, read, length - read)
            if (n < 0) break
            read += n
        }
        val json = if (method == "POST") JSONObject(String(body)) else null
        when {
            method == "POST" && path == "get_upload_url" -> {
                val job = "job" + jobs.incrementAndGet()
                send(client, 200, data(job).put("upload_url", URLEncoder.encode(baseUrl + "upload/" + job, "UTF-8")))
            }
            method == "PUT" && path.startsWith("upload/") -> {
                uploads[path.removePrefix("upload/")] = body
                send(client, 200, null)
            }
            method == "POST" && path == "start" -> {
                val job = json!!.optString("pack")
                val picture = uploads[job]
                val filtered = picture?.let { filter(it) }
                if (filtered == null) send(client, 422, null) else {
                    results[job] = filtered
                    send(client, 200, data(job))
                }
            }
            method == "POST" && path == "get_download_url" -> {
                val job = json!!.optString("pack")
                val data = JSONObject()
                if (results.containsKey(job)) data.put("download_url", URLEncoder.encode(baseUrl + "result/" + job, "UTF-8"))
                send(client, 200, data)
            }
            method == "GET" && results.containsKey(path.removePrefix("result/")) ->
                sendBytes(client, 200, results.getValue(path.removePrefix("result/")))
            else -> send(client, 404, null)
        }
    }

    private fun data(job: String) = JSONObject().put("buck", "local").put("pack", job).put("area", "loopback").put("add", "").put("oth", "")

    /** Grey-scale with contrast raised by half around the middle grey. */
    private fun filter(jpeg: ByteArray): ByteArray? {
        val source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return null
        val pixels = IntArray(source.width * source.height)
        source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
        val contrast = 1.5f
        val shift = 128f * (1 - contrast)
        for (i in pixels.indices) {
            val c = pixels[i]
            val grey = (0.213f * Color.red(c) + 0.715f * Color.green(c) + 0.072f * Color.blue(c)) * contrast + shift
            val v = grey.toInt().coerceIn(0, 255)
            pixels[i] = Color.argb(Color.alpha(c), v, v, v)
        }
        val out = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
        return ByteArrayOutputStream().also { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun readHead(input: InputStream): String? {
        val head = ByteArrayOutputStream()
        var last4 = 0
        while (last4 != 0x0d0a0d0a) {
            val b = input.read()
            if (b < 0) return null
            head.write(b)
            last4 = (last4 shl 8) or b
        }
        return head.toString("ISO-8859-1").trimEnd()
    }

    private fun send(client: Socket, code: Int, data: JSONObject?) =
        sendBytes(client, code, if (data == null) ByteArray(0) else JSONObject().put("data", data).toString().toByteArray())

    private fun sendBytes(client: Socket, code: Int, bytes: ByteArray) {
        val out = client.getOutputStream()
        out.write(("HTTP/1.1 " + code + " X\r\nContent-Length: " + bytes.size + "\r\nConnection: close\r\n\r\n").toByteArray())
        out.write(bytes)
        out.flush()
    }

    override fun close() = socket.close()
}
