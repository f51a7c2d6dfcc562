// Stand-in for Flutter's StandardMessageCodec (io.flutter.plugin.common, shrunk to yg). No engine
// runs here, so messages cross no process or VM boundary and pass through as they are.
package yg

open class StandardMessageCodec : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): Any? = message

    override fun decodeMessage(message: Any?): Any? = message
}
