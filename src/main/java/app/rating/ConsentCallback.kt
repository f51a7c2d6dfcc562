package app.rating

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import config.RateConfig
import java.lang.ref.WeakReference

/** Runs when the in-app review step is over: opens the store page that the confirmed rating's config names. */
internal class ConsentCallback(
    private val activityRef: WeakReference<Activity>,
    private val config: RateConfig,
    @Suppress("UNUSED_PARAMETER") mode: Int
) : (Boolean) -> Unit {
    override fun invoke(done: Boolean) {
        val activity = activityRef.get() ?: return
        if (!done || !config.useStoreLink || config.storeUrl.isEmpty()) return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(config.storeUrl)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
