package app.scan.adjust

/** A map that keeps at most [maxSize] entries, dropping the least recently used. */
class BoundedLruMap<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
