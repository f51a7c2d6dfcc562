package app.compat

import android.content.Context
import android.content.pm.PackageManager

/** Whether the device can host the app's home-screen widgets. */
object FeatureSupport {
    fun isEnabled(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS)
}
