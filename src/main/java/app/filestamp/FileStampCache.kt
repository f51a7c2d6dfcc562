package app.filestamp

/** When each file name last changed on disk (a rename), so that caches keyed by name can tell old entries apart. */
object FileStampCache {
    private val stamps = HashMap<String, Long>()

    @JvmStatic
    fun refresh(name: String) {
        synchronized(stamps) { stamps[name] = System.currentTimeMillis() }
    }
}
