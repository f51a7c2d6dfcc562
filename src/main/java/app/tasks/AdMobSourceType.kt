package app.tasks

/** The kinds of the "pg" ad sources of a placement's list (pg-i, pg-o, pg-n entries; see ads.sources.FilterParser). */
enum class AdMobSourceType { INTERSTITIAL, ALT_INTERSTITIAL, NATIVE, BANNER }
