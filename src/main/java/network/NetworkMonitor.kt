/*
 * A single shared instance registers one default-network callback with the system when it is first
 * built, and relays every availability change to its listeners by posting to the main thread. Each
 * relay walks a copy of the list, so a listener may remove itself while it is being called.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import app.support.registerDefaultCallback

/** Tells its listeners, on the main thread, when the default network comes and goes. */
class NetworkMonitor private constructor(context: Context) {
    interface Listener {
        fun onAvailable()

        fun onLost()
    }

    private val listeners = ArrayList<Listener>()
    private val handler = Handler(Looper.getMainLooper())

    init {
        // A missing or differently typed service leaves manager null, so no callback is
        // registered.
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        try {
            manager?.registerDefaultCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    handler.post { ArrayList(listeners).forEach { it.onAvailable() } }
                }

                override fun onLost(network: Network) {
                    handler.post { ArrayList(listeners).forEach { it.onLost() } }
                }
            })
        } catch (e: RuntimeException) {
            // No network access permission or service: listeners are simply never called.
        }
    }

    fun addListener(listener: Listener) {
        // Duplicates are skipped, so each listener is told once per change.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    companion object {
        @Volatile private var instance: NetworkMonitor? = null

        @JvmStatic
        fun get(context: Context): NetworkMonitor =
            instance ?: synchronized(this) { instance ?: NetworkMonitor(context).also { instance = it } }

        @JvmStatic
        fun getInstance(context: Context): NetworkMonitor = get(context)
    }
}
