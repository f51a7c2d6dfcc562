package bridge

/** The values that the Flutter side keeps on the native side and reads back through its prefs channel. */
object PrefsBridge {
    @JvmField
    val values = HashMap<String, String>()

    object Store {
        fun get(key: String): String? = values[key]
    }
}
