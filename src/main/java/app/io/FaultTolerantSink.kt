/*
 * Wraps an okio sink so that the first IOException from write, flush or close goes to onError and
 * sets failed. After that, writes drain and discard their bytes, and flush and close do nothing.
 * As a result, onError runs at most once.
 */
package app.io

import okio.Buffer
import okio.ForwardingSink
import okio.Sink
import java.io.IOException

class FaultTolerantSink(delegate: Sink, val onError: (IOException) -> Unit) :
    ForwardingSink(delegate) {

    var failed = false

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Skipping consumes the bytes, so the caller's buffer still shrinks as if the write
            // had succeeded.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun flush() {
        if (failed) return
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }

    override fun close() {
        if (failed) return
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onError(e)
        }
    }
}
