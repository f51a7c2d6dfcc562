package channels

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BasicMessageChannel

/**
 * A named message channel to the Dart side, over the engine's [DartExecutor]. The handler answers
 * Dart's messages; [send] hands a message to Dart. No Dart code runs on this build (see the Flutter
 * stand-ins), so a sent message gets no reply.
 */
class MessageChannel<T>(
    val messenger: DartExecutor,
    val name: String,
    val codec: Any?,
    val taskQueue: Any?,
) {
    var handler: BasicMessageChannel.MessageHandler<T>? = null
        private set

    fun setHandler(handler: BasicMessageChannel.MessageHandler<T>?) {
        this.handler = handler
    }

    fun send(message: T, reply: BasicMessageChannel.Reply<T>?) {
        // No Dart side runs here: the message goes nowhere and no reply comes.
    }
}
