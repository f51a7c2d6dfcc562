package adorder

/**
 * The source kind of a placement's own banner entry, added by CommonUtils.addAdItem to the waterfall,
 * and of the AdMob entries that com.obrobex.admob.AdConfigParser reads from the config.
 */
enum class AdOrderSender {
    DEFAULT, BANNER, NATIVE_BANNER, INTERSTITIAL, VIDEO, OTHER;

    companion object {
        @JvmField
        val defaultSender = DEFAULT
    }
}
