// Stand-in for Flutter's MessageCodec (io.flutter.plugin.common, shrunk to yg): how a channel's
// messages are put in the form that crosses to Dart.
package yg

interface MessageCodec<T> {
    fun encodeMessage(message: T?): Any?

    fun decodeMessage(message: Any?): T?
}
