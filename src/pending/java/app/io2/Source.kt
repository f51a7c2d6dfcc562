package app.io2

import java.io.Closeable

/**
 * Supplies a stream of bytes.
 */
interface Source : Closeable {
  fun read(sink: AllFilesFragment, byteCount: Long): Long

  /** Returns the timeout for this source.  */
  fun timeout(): Timeout?
}
