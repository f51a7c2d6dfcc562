package files

import java.io.File

/** Photo files the scan flow made for itself; they are deleted once no screen needs them. */
object FileCache {
    private val files = ArrayList<String>()

    @JvmStatic
    fun add(path: String) {
        synchronized(files) { files.add(path) }
    }

    /** Deletes those of [paths] that this cache made. */
    @JvmStatic
    fun release(paths: List<String>) {
        val owned = synchronized(files) { paths.filter { files.remove(it) } }
        owned.forEach { File(it).delete() }
    }

    @JvmStatic
    fun clear() = release(synchronized(files) { ArrayList(files) })
}
