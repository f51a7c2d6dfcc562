package app.db

import java.io.File

/** What [app.cache.DiskCache.store] keeps under a key: writes its data into the cache's file. */
fun interface BookmarkDao {
    /** Writes the data to [file]; false when it couldn't (the entry is then dropped). */
    fun write(file: File): Boolean
}
