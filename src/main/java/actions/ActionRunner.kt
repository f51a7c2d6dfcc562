package actions

import android.app.Activity
import app.click.TaggedHolder

/** Starts picking a file for a screen: first through its storage-permission check, or straight to the picker. */
object ActionRunner {
    @JvmStatic
    fun run(activity: Activity, holder: TaggedHolder, checkPermission: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        if (checkPermission) holder.checkStoragePermission() else holder.openDocumentPicker()
    }
}
