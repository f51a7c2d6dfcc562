package app.image

import io.cache.CacheEntry
import java.io.File

/** Writes data of type [T] into a cache file; false when the write failed. */
interface DataEncoder<T> {
    fun encode(data: T, file: File?, options: CacheEntry?): Boolean
}
