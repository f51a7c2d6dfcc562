package ed

import java.io.InputStream

/** The bytes a converter reads: an open input stream, closed by whoever opened it. */
class StreamSource(val input: InputStream)
