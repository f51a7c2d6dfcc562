package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/** The receiver the Application registers for a system broadcast. */
object SystemEventReceiver {
    @JvmStatic
    var instance: BroadcastReceiver? = null

    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("SystemEventReceiver", intent.action ?: "")
        }
    }
}
