package listener

/** The start pages' ad events; each is optional. */
abstract class AdListener {
    open fun onAdClose() {}
    open fun onAdClicked() {}
    open fun onAdShown(shown: Boolean) {}
    open fun onLoadSuccess() {}
    open fun onLoadFailed(error: String) {}
}
