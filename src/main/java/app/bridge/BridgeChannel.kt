package app.bridge

import android.os.Handler
import android.os.Looper
import channels.MessageChannel
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BasicMessageChannel

/**
 * The bridge's own channel to Dart: events, ad results and questions go out on it; [handler] runs
 * them on the main thread. No Dart side runs on this build (see the Flutter stand-ins), so nothing
 * answers: a question's reply never comes.
 */
class BridgeChannel(val executor: DartExecutor) {
    val handler = Handler(Looper.getMainLooper())
    private val messages = MessageChannel<Any?>(executor, "app.bridge/events", null, null)

    /** Sends a named event with its text. */
    fun send(type: String, text: String?) {
        messages.send(listOf(type, text), null)
    }

    /** Tells Dart whether the ad of [screenName] was shown; [onReply] runs when Dart answers. */
    fun dispatch(screenName: String, shown: Boolean, onReply: () -> Any?) {
        messages.send(listOf(screenName, shown), BasicMessageChannel.Reply { onReply() })
    }

    /** Asks Dart [name]; the answer goes to [onResult]. */
    fun invokeWithResult(name: String, onResult: BasicMessageChannel.Reply<Any?>) {
        messages.send(listOf(name), onResult)
    }
}
