/*
 * Sends native events to Dart as BasicMessageChannel messages encoded with a shared
 * StandardMessageCodec. Each call builds a fresh channel on the stored BinaryMessenger. It then
 * sends a positional list of arguments and runs the callback from the reply handler.
 */
package com.lib.flutter.encrypt

import app.core2.AppHelper
import yg.BasicMessageChannel
import yg.BinaryMessenger
import yg.MessageCodec
import yg.StandardMessageCodec
import vh.w_2

class FlutterAppApi (private val binaryMessenger: BinaryMessenger) {
    companion object {
        /** The codec used by FlutterAppApi.  */
        val codec: MessageCodec<Any?> by lazy {
            StandardMessageCodec()
        }
    }

    fun sendMessage(action:String,params:Boolean,callback: () -> Unit) {
        val channelName = w_2.V("", "")
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        // The receiver must read the list by position: action first, then the flag.
        channel.send(listOf(action, params)) {
            callback()
        }
    }

    fun onActivityCreated(name: String, isRestore: Boolean, callback: () -> Unit) {
        val channelName = w_2.V("", "")
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        channel.send(listOf(name, isRestore)) {
            callback()
        }
    }

    fun onActivityResumed(name: String, callback: () -> Unit) {
        val channelName = w_2.V("", "")
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        // This message carries a one-element list holding only the name.
        channel.send(listOf(name)) {
            callback()
        }
    }
}
