package callback

/** The directories page's ad events: the start pages' listener plus the load result. */
abstract class AdListener : listener.AdListener() {
    open fun onAdLoaded(isLoaded: Boolean) {}
}
