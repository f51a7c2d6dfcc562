package app.bridge

/**
 * The host API that Dart calls over the bridge's message channels (NativeBridge.MethodCallHandler
 * answers it): whether a screen's ad is ready, showing it, value look-ups and event tracking.
 * [codec] is the codec its channels are made with; no Dart side runs on this build (see the Flutter
 * stand-ins), so the channels carry no message.
 */
interface RegionProvider {
    fun isEnabled(screenName: String): Boolean

    fun activate(screenName: String)

    fun fetchValue(key: String): String

    fun trackEvent(payload: String)

    companion object {
        val codec: Any? = null
    }
}
