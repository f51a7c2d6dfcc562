package util

import android.content.Context
import app.util3.DeviceUtils
import logging.Logger2
import java.util.Locale

/** Whether the device's SIM country (else its locale's country) is one of [regions]. */
object RegionUtils {
    @JvmStatic
    fun isInRegions(context: Context, regions: List<String>, tag: String): Boolean {
        val country = DeviceUtils.getSimCountry(context).ifEmpty { Locale.getDefault().country }
        val result = regions.any { it.equals(country, ignoreCase = true) }
        Logger2.logMessage(tag + country + result)
        return result
    }
}
