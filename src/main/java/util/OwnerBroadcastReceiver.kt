package util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** A local broadcast receiver that hands each broadcast to its owner. */
class OwnerBroadcastReceiver<T : OwnerBroadcastReceiver.Callback>(@JvmField val owner: T) : BroadcastReceiver() {
    interface Callback {
        fun onBroadcastReceived(intent: Intent, action: String?)
    }

    override fun onReceive(context: Context, intent: Intent) {
        owner.onBroadcastReceived(intent, intent.action)
    }
}
