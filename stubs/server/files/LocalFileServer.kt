package server.files

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlin.concurrent.thread

/**
 * Stands in for the template and font download servers, which can't be had: a small HTTP server
 * on this machine's loopback that answers GET requests with the files under [root]
 * (`GET /a/b` sends `root/a/b`), 404 for anything else. The app reaches it through the server
 * settings (`templates.TemplateJsonFetcher.KEY_BASE_URL`, `app.fontdownload.FontDownloadTask.KEY_BASE_URL`).
 */
class LocalFileServer(private val root: File) : AutoCloseable {
    private val socket = ServerSocket(0, 16, InetAddress.getLoopbackAddress())

    /** The address to put in a server setting, ending with a slash. */
    val baseUrl: String get() = "http://" + socket.inetAddress.hostAddress + ":" + socket.localPort + "/"

    fun start(): LocalFileServer {
        thread(isDaemon = true, name = "LocalFileServer") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { client.use { answer(it) } }
            }
        }
        return this
    }

    private fun answer(client: Socket) {
        val reader = BufferedReader(InputStreamReader(client.getInputStream()))
        val request = reader.readLine() ?: return
        while (!reader.readLine().isNullOrEmpty()) { /* headers */ }
        val parts = request.split(" ")
        val path = URLDecoder.decode(parts.getOrElse(1) { "/" }.substringBefore('?'), "UTF-8").trimStart('/')
        val file = File(root, path).canonicalFile
        val out = client.getOutputStream()
        if (parts[0] == "GET" && file.isFile && file.path.startsWith(root.canonicalPath)) {
            val bytes = file.readBytes()
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.size + "\r\nConnection: close\r\n\r\n").toByteArray())
            out.write(bytes)
        } else {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
        }
        out.flush()
    }

    override fun close() = socket.close()
}
