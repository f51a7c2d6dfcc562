/*
 * Reads the device's SIM country, system locale country and network state. Each method catches its
 * own failures and returns a fallback: an empty string when no country is found, false when there
 * is no context or active network. The three methods share no state, and the system service names
 * come from AppHelper.decodeString.
 */
package app.util3

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.core2.AppHelper
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import app.errors.AppHelper.Companion.logException

object DeviceUtils {

    fun getSimCountry(context: Context): String {
        try {
            // The safe cast leaves tm null when the returned service is not a TelephonyManager,
            // which falls through to the empty result.
            val tm = context.getSystemService(AppHelper.decodeString("", "")) as? TelephonyManager
            if (tm != null) {
                val countryIso = tm.simCountryIso
                if (!TextUtils.isEmpty(countryIso)) {
                    return countryIso
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getSystemCountry(): String {
        val ll: LocaleListCompat = try {
            // The locale list comes from the system-wide Resources rather than the caller's
            // context.
            ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        try {
            AppHelper.decodeString("", "")
            // Only the first, highest-priority locale is used; e.g. a list of fr-CA then en-US
            // gives "CA".
            if (ll.size() > 0) {
                val l = ll.get(0)
                if (l != null) {
                    val country = l.country
                    if (!TextUtils.isEmpty(country)) {
                        return country
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return ""
    }

    fun isNetworkAvailable(context: Context?): Boolean {
        try {
            if (context == null) return false
            val cm = context.applicationContext
                .getSystemService(AppHelper.decodeString("", "")) as ConnectivityManager

            // With no active network this returns false before isAvailable is read.
            val networkInfo = cm.activeNetworkInfo ?: return false

            return networkInfo.isAvailable
        } catch (e: Throwable) {
            logException(AppHelper.decodeString("", ""), e)
            // Any exception in the lookup, including a failed cast, is logged and then reported as
            // available (true).
            return true
        }
    }
}
