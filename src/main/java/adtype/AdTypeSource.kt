package adtype

/** The kinds of ad source in a placement's list (see ads.sources.AdSourceFactory). */
enum class AdTypeSource { AD_POSITION, AD_CHOICES, PLAIN, NATIVE }
