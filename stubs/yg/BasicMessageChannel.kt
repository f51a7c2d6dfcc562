// Stand-in for Flutter's BasicMessageChannel (io.flutter.plugin.common, shrunk to yg): sends a
// message on a named channel through the messenger; the reply comes only if Dart answers, which
// never happens here (no Flutter engine starts).
package yg

class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>
) {
    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    fun send(message: T, callback: Reply<T>?) {
        messenger.send(name, codec.encodeMessage(message), callback?.let { cb ->
            { answer: Any? -> cb.reply(codec.decodeMessage(answer)) }
        })
    }
}
