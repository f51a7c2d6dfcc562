package bridge

/** The screen that receives the native bridge's events while it is up. */
interface BridgeCallback {
    companion object {
        @JvmStatic
        var channel: BridgeCallback? = null
    }
}
