package app.requests

import android.app.Activity

/**
 * Called by PromptDialog with its host before the prompt's views are bound. Its caller
 * gives no work for this step beyond taking the host, so nothing else is done here.
 */
object StorageRequests {
    @JvmStatic
    fun prepare(activity: Activity) {
    }
}
