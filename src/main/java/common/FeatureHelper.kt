package common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Feature switches kept in the app's preferences, and the way to the app's system settings. */
object FeatureHelper {
    private const val PREFS = "feature_switches"

    /** True when the feature named [key] is switched on; off until something sets it. */
    @JvmStatic
    fun isEnabled(context: Context, key: String): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false)

    /** Opens the app's page in the system settings, where a refused permission can be granted. */
    @JvmStatic
    fun start(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
