package install

/** Takes the answer to the "splash ad closed" event sent to the bridge; nothing waits on it. */
class EventResultCallback(private val action: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {}
}
