package callbacks

/** Takes the answer to an event that Splash sends to the bridge; Splash needs nothing from it. */
class SendCallback(private val action: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {}
}
