// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common, shrunk to yg). No Flutter
// engine starts here (see FlutterEngine), so no messenger ever delivers a message to Dart.
package yg

interface BinaryMessenger {
    /** Hands a message to Dart on the named channel; the reply, if any, comes through [reply]. */
    fun send(channel: String, message: Any?, reply: ((Any?) -> Unit)?)
}
