package server.iap

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Stands in for the purchase and trial server (subscription info and purchase log), which can't be
 * had: a small HTTP server on this machine's loopback that refuses every request (403, no body),
 * as a licence server's replacement must. The app reaches it through the setting
 * `zenravel.ZenraVelQueryUtil.KEY_SERVER_URL`.
 */
class RefusingIapServer : AutoCloseable {
    private val socket = ServerSocket(0, 16, InetAddress.getLoopbackAddress())

    /** The requests' first lines ("POST /api/... HTTP/1.1"), in arrival order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    /** The address to put in the server setting, ending with a slash. */
    val baseUrl: String get() = "http://" + socket.inetAddress.hostAddress + ":" + socket.localPort + "/"

    fun start(): RefusingIapServer {
        thread(isDaemon = true, name = "RefusingIapServer") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { client.use { refuse(it) } }
            }
        }
        return this
    }

    private fun refuse(client: Socket) {
        val reader = BufferedReader(InputStreamReader(client.getInputStream()))
        val request = reader.readLine() ?: return
        var length = 0
        while (true) {
            val header = reader.readLine()
            if (header.isNullOrEmpty()) break
            if (header.startsWith("Content-Length:", ignoreCase = true)) length = header.substringAfter(':').trim().toIntOrNull() ?: 0
        }
        repeat(length) { reader.read() }
        requests.add(request)
        val out = client.getOutputStream()
        out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
        out.flush()
    }

    override fun close() = socket.close()
}
