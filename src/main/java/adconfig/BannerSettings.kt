package adconfig

/** A banner placement id with its format code (`BannerSettings("placement", 3)`). */
class BannerSettings(val placementId: String?, val code: Int)
