/*
 * Starts one of two rating prompts. showGoogleRateUs checks Play services, asks the Play review
 * API for a review flow and hands the result to ReviewFlowListener; each path that stops early
 * calls onFinish instead. showRateDialog builds a RateConfig from the activity's locale, app flags
 * and package name, keeps it in a TaggedHolder inside a RateState, and shows a RateDialog whose
 * listeners all share that state. The single shared field, requesting, is reset at the start of
 * each Google request.
 */
package rate

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.Window
import functions.Action0
import com.bt.producelib.rate.RateStars
import com.bt.producelib.rate.RateStarsListener
import com.bt.producelib.rate.StarCheckView
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import app.click.TaggedHolder
import config.RateConfig
import app.dialog2.TaggedDismissListener
import logging.Logger2
import com.google.android.play.core.review.ReviewManagerFactory
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale

/**
 * 评分入口：Google 应用内评分与自定义星级评分对话框。
 */
object RateUsLauncher {

    @JvmField
    var requesting: Boolean = false

    /**
     * 通过 Google Play 应用内评分流程请求评分。
     * Play 服务不可用时直接回调 onFinish。
     */
    @JvmStatic
    fun showGoogleRateUs(activity: Activity, onFinish: Action0<*>) {
        // The listener gets a weak reference so that it can later check whether the activity is
        // still alive; startTime feeds its elapsed-time logs.
        val activityRef = WeakReference(activity)
        val startTime = System.currentTimeMillis()
        requesting = false

        // serviceReady stays false if the availability check throws, so that case also ends with
        // onFinish.
        var serviceReady = false
        try {
            try {
                val googleApi = GoogleApiAvailability.getInstance()
                val status = googleApi.isGooglePlayServicesAvailable(activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)

                // Status 0 means services are ready. Any other status goes to isUserResolvableError, and the
                // call ends with onFinish.
                if (status == 0) {
                    serviceReady = true
                } else {
                    googleApi.isUserResolvableError(status)
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
            if (!serviceReady) {
                // 服务不可用，直接回调
                onFinish.invoke()
                return
            }
        } catch (th: Throwable) {
            reportError(th, onFinish)
            return
        }
        startReviewFlow(activity, onFinish, activityRef, startTime)
    }

    /**
     * 发起应用内评分请求，结果交给 ReviewFlowListener 处理。
     */
    private fun startReviewFlow(
        activity: Activity,
        onFinish: Action0<*>,
        activityRef: WeakReference<Activity>,
        startTime: Long
    ) {
        try {
            val context: Context = activity.applicationContext ?: activity
            val reviewManager = ReviewManagerFactory.create(context)
            val listener = ReviewFlowListener(startTime, onFinish, activityRef, reviewManager, activity)
            // requestReviewFlow completes asynchronously, so this method returns before the
            // listener sees the result; only synchronous failures reach reportError.
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener(listener)
        } catch (th: Throwable) {
            reportError(th, onFinish)
        }
    }

    /**
     * 打印并记录错误，然后回调 onFinish。
     */
    private fun reportError(th: Throwable, onFinish: Action0<*>) {
        th.printStackTrace()
        Logger2.log("RateUs : showGoogleRateUs error: ${th.message}")
        onFinish.invoke()
    }

    /**
     * 显示自定义的星级评分对话框。
     * ignoreLocale 为 false 时，命中 BaseListAdapter.isRtl 的语言环境不显示。
     */
    @JvmStatic
    fun showRateDialog(activity: Activity, listener: RateActionListener, ignoreLocale: Boolean, cancelable: Boolean) {
        // The config starts with defaults that are replaced step by step below; every later step
        // reads it back through holder.target.
        val holder = TaggedHolder(27, false)
        val config = RateConfig()
        config.isRtl = false
        config.forwardStars = false
        config.storeUrl = ""
        config.cancelable = false
        config.useStoreLink = true
        holder.target = config

        try {
            // The locale language is lowercased and compared against four right-to-left codes; if
            // this throws, isRtl stays false.
            val rtlLang = arrayOf("ar", "iw", "fa", "ur").any { it == activity.resources.configuration.locale.language.lowercase(Locale.getDefault()) }
            (holder.target as RateConfig).isRtl = rtlLang
        } catch (th: Throwable) { th.printStackTrace() }

        (holder.target as RateConfig).forwardStars = (activity.applicationInfo.flags and 4194304) == 4194304

        val url = activity.packageName
        (holder.target as RateConfig).storeUrl = "https://play.google.com/store/apps/details?id=$url"

        activity.resources.getString(R.string.aun)
        (holder.target as RateConfig).useStoreLink = false
        (holder.target as RateConfig).cancelable = cancelable

        val state = RateState(listener, holder)

        val rateDialog = RateDialog()
        rateDialog.mode = 0

        try {
            // Unless ignoreLocale is true, a default or resource locale accepted by
            // BaseListAdapter.isRtl returns before any dialog is built, and the listener is never
            // called.
            if (!ignoreLocale) {
                if (BaseListAdapter.isRtl(Locale.getDefault())) return
                val resources = activity.resources
                val configuration: Configuration? = resources?.configuration
                if (configuration != null && BaseListAdapter.isRtl(configuration.locale)) return
            }

            // The same list object goes to the controller now but is filled only after
            // createDialog, because the star views exist only once the layout is inflated.
            val list = ArrayList<StarCheckView>()
            val rateStars = RateStars()
            rateStars.listener = RateStarsListener(rateStars)
            rateStars.selectedIndex = -1
            rateStars.hasSelection = false
            rateStars.starViews = list
            rateDialog.stars = rateStars
            rateDialog.dialog = rateDialog.createDialog(activity, (holder.target as RateConfig), rateStars, state)
            rateDialog.dialog.setCanceledOnTouchOutside((holder.target as RateConfig).cancelable)

            // 按星星的排列方向填充列表
            if ((holder.target as RateConfig).isRtl && !(holder.target as RateConfig).forwardStars) {
                list.add(rateDialog.star5); list.add(rateDialog.star4)
                list.add(rateDialog.star3); list.add(rateDialog.star2); list.add(rateDialog.star1)
            } else {
                list.add(rateDialog.star1); list.add(rateDialog.star2)
                list.add(rateDialog.star3); list.add(rateDialog.star4); list.add(rateDialog.star5)
            }

            // If any step here throws, the exception is printed and swallowed; a dialog already
            // shown by then stays on screen without the listeners set after the failure.
            rateDialog.dialog.setOnCancelListener(RateCancelListener())
            rateDialog.actionButton.setOnClickListener(RateDialogClickListener(rateDialog, (holder.target as RateConfig), activity, state))

            val window: Window? = rateDialog.dialog.window
            rateDialog.dialog.setOnDismissListener(TaggedDismissListener(1, state, window))
        } catch (e: Exception) { e.printStackTrace() }
    }
}
