package adconfig

import android.os.Bundle

/** The ad SDK's start settings: no test devices, no extras. */
object AdsConfig {
    @JvmField
    val deviceIds: List<String> = emptyList()

    @JvmField
    val extras: Bundle? = null
}
