package guide

import android.app.Activity

/**
 * The full-screen promotion shown over the file list. Its content comes from the ad service,
 * which can't be had here: nothing is ever ready, so nothing shows.
 */
object PromoDialogManager {
    @JvmField var pendingShow: Boolean = false

    fun tryShow(activity: Activity, key: String): Boolean = false

    fun show(activity: Activity) {}
}
