package adtypes

/** The kinds of the app's own mediation sources. */
enum class NativeSourceType { BANNER, NATIVE, NATIVE_BANNER, INTERSTITIAL, OTHER, STANDARD, FALLBACK }
