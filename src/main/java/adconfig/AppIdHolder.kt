package adconfig

/** A network's native placement id with its format code (`AppIdHolder("placement", 3)`). */
class AppIdHolder(val appId: String?, val code: Int)
