/*
 * Thin Kotlin extensions over ConnectivityManager and NetworkCapabilities for reading a network's
 * capabilities and removing a registered callback.
 */
package app.support

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

fun ConnectivityManager.getCapabilities(network: Network?): NetworkCapabilities? {
    return getNetworkCapabilities(network)
}

/**
 * Inside the body the call resolves to the platform member, because Kotlin members take precedence
 * over extensions with the same signature.
 */
fun NetworkCapabilities.hasCapability(capability: Int): Boolean {
    return this.hasCapability(capability)
}
fun ConnectivityManager.unregisterCallback(callback: ConnectivityManager.NetworkCallback) {
    unregisterNetworkCallback(callback)
}
