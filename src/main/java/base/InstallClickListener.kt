/*
 * Opens the app's store listing through the market scheme, falling back to the Play store web
 * page, then closes the screen whatever happened.
 */
package base

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

/** The crash dialog's install button: opens the app's store page, so the user can reinstall it. */
class InstallClickListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val page = Uri.parse("market://details?id=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            // Reached when starting the market intent throws, as when no installed app handles
            // that scheme.
            val web = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, web).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (ignored: Exception) {
            }
        }
        // Runs after both attempts, even when neither opened anything.
        activity.finish()
    }
}
