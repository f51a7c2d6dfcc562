/*
 * Handles three settings clicks chosen by mode: sharing an invite text, showing the in-app review
 * flow, and opening the store's subscription page. The share branch always sets AdState's
 * suppressNextAd, the subscription branch sets it only after the store activity starts, and
 * otherwise it shows a toast.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdState
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.core2.AppHelper
import app.pages.decor.ToastUtils
import app.rating.RatingPrompt
import app.timing.Logger2
import app.util3.AppUtils
import app.util4.CommonUtils

internal class ShareOrSubscribeClickHandler(
    private val owner: SettingFragment,
    private val host: FragmentActivity,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                CommonUtils.logSetting(AppHelper.decode("", ""))
                // Any Exception while building or starting the chooser is logged and swallowed, so
                // the click cannot crash the settings screen.
                try {
                    val ctx = owner.activity
                    if (ctx != null) {
                        val appName = owner.getString(R.string.app_name)
                        val shareText = owner.getString(R.string.share_text_invite, appName, AppHelper.decode("", ""))
                        val intent = Intent().apply {
                            action = "android.intent.action.SEND"
                            putExtra("android.intent.extra.TEXT", shareText)
                            type = "text/plain"
                        }
                        ctx.startActivity(Intent.createChooser(intent, ""))
                    }
                } catch (e: Exception) {
                    app.errors.AppHelper.logException(AppHelper.decode("", ""), e)
                }
                // Runs even when the fragment had no activity or the share failed.
                AdState.getInstance(host).suppressNextAd = true
            }
            1 -> {
                CommonUtils.logSetting(AppHelper.decode("", ""))
                // The whole review flow is skipped when the activity is not a MainActivity.
                val dialog = owner.activity as? MainActivity ?: return
                RatingPrompt.factory.getInstance(host).apply {
                    this.promptType = 5
                    CommonUtils.logRate(AppHelper.decode("", ""))
                    showReviewFlow(dialog, 1)
                    // OR-ing in 32 sets that bit while leaving any flags already stored intact.
                    setDialogFlags(getDialogFlags() or 32)
                    incrementLaunchCount()
                    // Keep stored timestamps strictly increasing
                    val now = System.currentTimeMillis()
                    // If the clock has not moved past the last value, for example now 1000 and
                    // lastTimestamp 1000, the stored value becomes 1001 instead.
                    if (now > Logger2.lastTimestamp) {
                        Logger2.lastTimestamp = now
                    } else {
                        Logger2.lastTimestamp++
                    }
                    setLastFeedbackTime(Logger2.lastTimestamp)
                }
            }
            else -> {
                CommonUtils.logSetting(AppHelper.decode("", ""))
                val activity = owner.activity ?: return
                // Without Google Play, or if starting the activity throws, control falls through
                // to the toast below.
                if (AppUtils.isGooglePlayAvailable(activity)) {
                    val started = try {
                        val uri = Uri.parse("https://play.google.com/store/account/subscriptions")
                        val intent = Intent(AppHelper.decode("", ""), uri).apply {
                            // NEW_TASK starts the store page in a separate task.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        activity.startActivity(intent)
                        true
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        false
                    }
                    if (started) {
                        AdState.getInstance(host).suppressNextAd = true
                        return
                    }
                }
                ToastUtils.showIconToast(
                    activity,
                    activity.getString(R.string.no_google_play_service),
                    2131166306
                )
            }
        }
    }
}
