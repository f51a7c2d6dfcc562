package app.zip

import java.io.FilterInputStream
import java.io.InputStream

/** Reads the current entry of a zip stream; closing it leaves the zip stream open for the next entry. */
class EntryReader(input: InputStream) : FilterInputStream(input) {
    override fun close() {}
}
