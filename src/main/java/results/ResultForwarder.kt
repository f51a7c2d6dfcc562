package results

import io.flutter.plugin.common.BasicMessageChannel

/** Hands Dart's answer on to [onResult] as a flag (false when the answer is no Boolean). */
class ResultForwarder(private val onResult: ((Boolean) -> Unit)?, val kind: Int) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        val value = (reply as? List<*>)?.getOrNull(0) ?: reply
        onResult?.invoke(value as? Boolean ?: false)
    }
}
