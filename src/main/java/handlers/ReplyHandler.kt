package handlers

import app.bridge.NativeBridge
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Answers Dart's questions on the bridge's host channels: [mode] 4 whether a screen's ad is ready,
 * 5 a value by key; other channels answer with no value. Errors go back as Dart errors.
 */
class ReplyHandler(val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val result: List<*> = try {
            val arg = (message as? List<*>)?.getOrNull(0) as? String
            when (mode) {
                4 -> listOf(NativeBridge.MethodCallHandler.isEnabled(arg ?: ""))
                5 -> listOf(NativeBridge.MethodCallHandler.fetchValue(arg ?: ""))
                else -> listOf(null)
            }
        } catch (e: Throwable) {
            listOf(e.javaClass.simpleName, e.toString(), null)
        }
        reply.reply(result)
    }
}
