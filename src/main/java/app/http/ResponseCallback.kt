package app.http

import java.io.IOException

/** Receives the outcome of an HTTP request: its status, a failure, the body and the headers. */
interface ResponseCallback {
    fun onResponse(url: String?, status: Int, error: IOException?, body: ByteArray?, headers: MutableMap<String?, MutableList<String?>?>?)
}
