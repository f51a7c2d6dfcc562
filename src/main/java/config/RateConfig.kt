package config

/** How the star-rating dialog shows and where its store link goes. */
class RateConfig {
    /** Stars run right to left (an RTL language). */
    @JvmField var isRtl: Boolean = false
    /** Stars keep left-to-right order even in an RTL language. */
    @JvmField var forwardStars: Boolean = false
    @JvmField var storeUrl: String = ""
    @JvmField var cancelable: Boolean = false
    /** A high rating opens [storeUrl]. */
    @JvmField var useStoreLink: Boolean = true
}
