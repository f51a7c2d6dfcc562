package dispatch

import app.bridge.NativeBridge
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Takes Dart's requests on the bridge's host channels: [mode] 4 shows a screen's ad, 5 logs an
 * analytics event (a JSON payload); other channels only acknowledge. Errors go back as Dart errors.
 */
class EventDispatcher(val mode: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val result: List<*> = try {
            val arg = (message as? List<*>)?.getOrNull(0) as? String
            when (mode) {
                4 -> NativeBridge.MethodCallHandler.activate(arg ?: "")
                5 -> NativeBridge.MethodCallHandler.trackEvent(arg ?: "")
            }
            listOf(null)
        } catch (e: Throwable) {
            listOf(e.javaClass.simpleName, e.toString(), null)
        }
        reply.reply(result)
    }
}
