package app.cache

import app.db.BookmarkDao
import java.io.File

/** A cache of files on disk, looked up by key. */
interface DiskCache {
    fun cacheFile(key: CacheKey): File?

    fun store(key: CacheKey, data: BookmarkDao)

    fun clear()
}
