package tasks

import app.bridge.BridgeChannel

/** Sends a named event with its text over the bridge's channel (posted to the main thread). */
class OtherProcessHelper(val kind: Int, private val channel: BridgeChannel, private val type: String, private val text: String?) : Runnable {
    override fun run() {
        channel.send(type, text)
    }
}
