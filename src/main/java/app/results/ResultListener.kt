package app.results

import java.io.IOException

/** Takes the outcome of an HTTP request: its address, status, error (if it failed), body and headers. */
interface ResultListener {
    fun onResult(url: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?)
}
