/*
 * Registers a callback that follows the system's default network.
 */
package app.support

import android.net.ConnectivityManager

fun ConnectivityManager.registerDefaultCallback(callback: ConnectivityManager.NetworkCallback) {
    registerDefaultNetworkCallback(callback)
}
