package adconfig

/** An AdMob native unit id with its format code (`AdMobIdHolder("unit", 3)`). */
class AdMobIdHolder(val appId: String?, val code: Int)
