/*
 * Supplies the loading placeholder for adaptive banner ads in lists, inflating
 * item_ad_loading_voice and choosing one of four Lottie assets. The asset depends on two
 * conditions, the system night mode and right-to-left text in the current locale. Each of the four
 * combinations maps to its own decoded asset name, which the base class passes to setAnimation.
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
 * The view has no XML-inflation constructor, so it is created in code only.
 */
@SuppressLint("ViewConstructor")
class ListAdaptiveBannerAdLoadingView(forceDark: Boolean, activity: Activity) :
    AdLoadingView(forceDark, activity) {


    override fun getLottieResFile(): String {

        // forceDark is ignored for this choice, so forcing dark darkens the base background while
        // the day animation still plays on a day-mode system.
        val isNightMode =
            activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        return if (isNightMode) {
            // From API 24 the locale is read with currentLocale, and before that with
            // configuration.locale. A day-mode device in English falls through to the last branch.
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("CGQZcD1lRF8tYVhuKnIVbBphPGkrZzFhNF8JYThrYWoab24=", "yCixI6r7")
            } else {
                decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZ2pkLnImLhNzO24=", "OMyTFq0b")
            }
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("B2RZcBxlF18tYVhuKnIVbBphPGkrZzFhNC4HcyVu", "qGf8heMu")
            } else {
                decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZxtqGm9u", "iPXwe0vL")
            }
        }
    }

    /**
     * This layout is shared with GuideAdaptiveBannerAdLoadingView.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ad_loading_voice
    }
}
