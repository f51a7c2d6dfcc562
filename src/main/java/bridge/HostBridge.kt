package bridge

import android.util.Log

/** The app side of the Flutter bridge: takes the text messages that the Flutter page sends to the host. */
interface HostBridge {
    fun handle(message: String)

    /** The one host handler; it writes each message to the log. */
    class Handler : HostBridge {
        override fun handle(message: String) {
            Log.i("HostBridge", message)
        }

        companion object {
            @JvmStatic
            val instance: Handler = Handler()
        }
    }
}
