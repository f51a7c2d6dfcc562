package adstate

/** Ad state flags shared by the screens. */
object AdFlags {
    /** Set once the home screen's interstitial was dismissed. */
    @JvmField
    var positionEncoded = false
}
