package app.bridge

/**
 * A host API channel group of the bridge (NativeBridge registers its channels); [codec] is the
 * codec they are made with. No Dart side runs on this build, so the channels carry no message.
 */
interface BaseDialog {
    companion object {
        val codec: Any? = null
    }
}
