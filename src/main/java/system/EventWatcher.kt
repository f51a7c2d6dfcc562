/*
 * Runs one screen's callback when the app broadcasts its close-pages action; register and
 * unregister share the receiver and host fields, so a second register first drops the earlier
 * receiver.
 */
package system

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Runs a screen's action when the app asks its open pages to close (a broadcast of
 * [ACTION_CLOSE_PAGES] inside the app), until [unregister].
 */
class EventWatcher {
    private var receiver: BroadcastReceiver? = null
    private var host: Activity? = null

    fun register(activity: Activity, onEvent: () -> Unit) {
        unregister()
        val r = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                onEvent()
            }
        }
        // The action is the package name plus the suffix, and the receiver is not exported, so
        // only this app's broadcasts reach it.
        ContextCompat.registerReceiver(activity, r, IntentFilter(activity.packageName + ACTION_CLOSE_PAGES), ContextCompat.RECEIVER_NOT_EXPORTED)
        receiver = r
        host = activity
    }

    fun unregister() {
        val r = receiver ?: return
        // Unregistering an already removed receiver throws IllegalArgumentException; it is ignored
        // so both fields still reset.
        try {
            host?.unregisterReceiver(r)
        } catch (e: IllegalArgumentException) {
        }
        receiver = null
        host = null
    }

    companion object {
        const val ACTION_CLOSE_PAGES = ".action.CLOSE_PAGES"
    }
}
