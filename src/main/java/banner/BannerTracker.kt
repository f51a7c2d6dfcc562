package banner

/** The folders screen's record of its banner: whether one was shown since the screen opened. */
class BannerTracker {
    var shown: Boolean = false
}
