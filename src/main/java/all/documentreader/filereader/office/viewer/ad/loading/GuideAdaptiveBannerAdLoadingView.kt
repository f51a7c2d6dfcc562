/*
 * Supplies the loading placeholder for guide-screen adaptive banner ads, inflating
 * item_ad_loading_voice and choosing one of four Lottie assets. The choice combines a dark flag
 * with the locale's layout direction. Because the dark flag includes forceDark, the animation
 * matches the dark background that AdLoadingView paints in the same case.
 */
package all.documentreader.filereader.office.viewer.ad.loading

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import app.core2.AppHelper.Companion.decodeString
import locale.currentLocale

/**
 * The missing (Context, AttributeSet) constructor means this view cannot be declared in XML.
 */
@SuppressLint("ViewConstructor")
class GuideAdaptiveBannerAdLoadingView(forceDark: Boolean, activity: Activity) :
    AdLoadingView(forceDark, activity) {


    override fun getLottieResFile(): String {

        // Dark is chosen when the system is in night mode or when forceDark is set, which mirrors
        // the background test in the base init.
        val isNightMode =
            activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES || forceDark
        return if (isNightMode) {
            // API 24 and later take the locale from currentLocale, and earlier ones from
            // configuration.locale. Example: a forced-dark view on a day-mode device in English
            // lands in the night, left-to-right branch.
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZ2phAl9QYTlrVGo2b24=", "p4Kz0dE7")
            } else {
                decodeString("GWQpcBFlA18tYVhuKnIVbBphPGkrZzFkJ3IGLiBzIG4=", "EZxHeq7j")
            }
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZwthQC4zczpu", "gOmJ2YUY")
            } else {
                decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZxtqAW9u", "rSJexKI7")
            }
        }
    }

    /**
     * This layout is also used by ListAdaptiveBannerAdLoadingView.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ad_loading_voice
    }
}
