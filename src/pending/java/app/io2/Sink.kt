package app.io2

import java.io.Closeable
import java.io.Flushable

/**
 * Receives a stream of bytes.
 */
interface Sink : Closeable, Flushable {
  fun write(source: AllFilesFragment, byteCount: Long)

  override fun flush()

  /** Returns the timeout for this sink.  */
  fun timeout(): Timeout?

  override fun close()
}
