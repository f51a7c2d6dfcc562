package app.bridge

/**
 * A second host API channel group of the bridge (NativeBridge registers its channels); [codec] is the
 * codec they are made with. No Dart side runs on this build, so the channels carry no message.
 */
interface ImageViewWrapper {
    companion object {
        val codec: Any? = null
    }
}
