/*
 * Supplies the layout id and a configuration-dependent string to the AdLoadingView base for a
 * template adaptive banner placeholder. The constructor passes isAdaptive and the activity
 * straight to the base. getLottieResFile reads the activity's current configuration on every call,
 * so its result follows night mode and locale at call time. The method checks night mode first,
 * then layout direction, and ends in one of six branches.
 */
package all.documentreader.filereader.office.viewer.ad.loading

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import app.core2.AppHelper

@SuppressLint("ViewConstructor")
class TemplateAdaptiveBannerAdLoadingView(isAdaptive: Boolean, activity: Activity) :
    AdLoadingView(isAdaptive, activity) {

    /**
     * Returns the layout resource used for this loading view; the base class decides when it is
     * inflated.
     */
    override fun getLayoutId(): Int {
        return R.layout.ad_loading_template_adaptive_banner_layout
    }

    // Picks the animation matching night mode and the locale's layout direction.
    override fun getLottieResFile(): String {
        return if (activity.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // On API 24 and later the first entry of the configuration's locale list is used;
            // older releases fall back to the single deprecated locale field.
            when (TextUtils.getLayoutDirectionFromLocale(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) activity.resources.configuration.locales[0] else activity.resources.configuration.locale)) {
                View.LAYOUT_DIRECTION_LTR -> {
                    AppHelper.decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZwtkC3ItLiBzH24=", "oiYPjFJp")
                }

                View.LAYOUT_DIRECTION_RTL -> {
                    AppHelper.decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZ2phFl9UYRBrR2o2b24=", "d0biN9y1")
                }
                else -> {
                    // Any direction other than RTL reuses the same encoded string and key as the
                    // LTR branch.
                    AppHelper.decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZwtkC3ItLiBzH24=", "oiYPjFJp")
                }
            }
        } else {
            // Day mode repeats the direction check with its own encoded strings; each branch
            // passes its own key to AppHelper.decodeString.
            when (TextUtils.getLayoutDirectionFromLocale(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) activity.resources.configuration.locales[0] else activity.resources.configuration.locale)) {
                View.LAYOUT_DIRECTION_LTR -> {
                    AppHelper.decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZxtqBm9u", "uGr06elD")
                }

                View.LAYOUT_DIRECTION_RTL -> {
                    AppHelper.decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZ2phQC4ncxlu", "2Mvx5Pvh")
                }
                else -> {
                    AppHelper.decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZxtqBm9u", "uGr06elD")
                }
            }
        }
    }
}
