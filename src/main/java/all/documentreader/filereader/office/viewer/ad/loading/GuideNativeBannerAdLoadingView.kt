/*
 * Supplies the loading placeholder for guide-screen native banner ads, reusing the
 * item_ad_loading_filelist_top layout and choosing one of four Lottie assets. A dark flag and the
 * locale's layout direction pick the asset. The dark flag includes forceDark, so a forced-dark
 * view also gets the night animation to go with its dark background.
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
 * The class can only be created from code, since it lacks the (Context, AttributeSet) constructor
 * that XML inflation needs.
 */
@SuppressLint("ViewConstructor")
class GuideNativeBannerAdLoadingView(forceDark: Boolean, activity: Activity) :
    AdLoadingView(forceDark, activity) {

    override fun getLottieResFile(): String {

        // True if the system is in night mode or forceDark is set, the same test AdLoadingView
        // uses for the background colour.
        val isNightMode =
            activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES || forceDark
        return if (isNightMode) {
            // currentLocale supplies the locale from API 24 on, and configuration.locale before
            // that. For instance, a night-mode device set to Hebrew takes this first branch.
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZ2phA18FYTZrfGo2b24=", "qaDRwkV1")
            } else {
                decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZwtkL3JaLjNzDW4=", "dAzIN1Yb")
            }
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZwthBS5ScwBu", "xoKNw8oi")
            } else {
                decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZ3pqAW9u", "GzBzrBhd")
            }
        }
    }

    /**
     * This layout is the same one FileListTopNativeBannerAdLoadingView inflates.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ad_loading_filelist_top
    }
}
