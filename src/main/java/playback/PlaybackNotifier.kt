package playback

/** Hands a player's state to its [callback]: prepared, then position and duration in ms. */
class PlaybackNotifier {
    interface Callback {
        fun onPrepare()
        fun onProgress(position: Long, duration: Long)
    }

    var callback: Callback? = null
    var position = 0L
    var duration = 0L
}
