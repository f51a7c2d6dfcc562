package app.util3

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The permission to draw over other apps, which the home-screen shortcut and widget flows ask
 * for before they pin.
 */
object PermissionHelper {

    @JvmStatic
    fun isOverlayAllowed(context: Context): Boolean = Settings.canDrawOverlays(context)

    @JvmStatic
    fun isOverlayAllowedBasic(context: Context): Boolean = isOverlayAllowed(context)

    @JvmStatic
    fun isGranted(context: Context): Boolean = isOverlayAllowed(context)

    /**
     * The screen that grants the permission to this app, and the app's details screen for the
     * devices where the first one can't be resolved.
     */
    @JvmStatic
    fun buildOverlaySettingsIntent(context: Context): Pair<Intent, Intent> {
        val packageUri = Uri.parse("package:" + context.packageName)
        val overlay = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return Pair(overlay, details)
    }

    /** The explaining screen always follows the settings screen. */
    @JvmStatic
    fun shouldShowShortcutExplain(): Boolean = true
}
