package adsetup

import android.content.Context
import android.os.Bundle

/** Starts the ad SDK at app start. The ads here are stand-ins that never load, so it only records the call. */
object AdsInitializer {
    @JvmStatic
    var initialized = false
        private set

    @JvmStatic
    fun init(context: Context, testDeviceIds: List<String>, appId: String, extras: Bundle?) {
        initialized = true
    }
}
