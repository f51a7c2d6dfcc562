/*
 * Supplies the loading placeholder for the top native banner of the file list, inflating
 * item_ad_loading_filelist_top and picking one of four Lottie assets. The asset depends on the
 * system night mode and the layout direction of the current locale, giving one variant for each
 * combination of dark or light and right-to-left or left-to-right.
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
 * Without a (Context, AttributeSet) constructor, this view is created only in code.
 */
@SuppressLint("ViewConstructor")
class FileListTopNativeBannerAdLoadingView(forceDark: Boolean, activity: Activity) :
    AdLoadingView(forceDark, activity) {
    override fun getLottieResFile(): String {
        // forceDark is not consulted, so a forced-dark view on a day-mode device gets a dark
        // background from the base class but a day animation.
        val isNightMode =
            activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        return if (isNightMode) {
            // The locale is read through currentLocale on API 24 and above and through
            // configuration.locale below that. A day-mode device in English therefore reaches the
            // last branch.
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZwthN18CYTxrGGoRb24=", "ukMyEfN6")
            } else {
                decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZ2pkGHIqLgxzLm4=", "yAfAFq5G")
            }
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZ2phHy4icw1u", "mHbSFm3m")
            } else {
                decodeString("OGQXcDFlBl8tYVhuKnIVbBphPGkrZ0BqNW9u", "s9YvEtJ3")
            }
        }
    }

    /**
     * This layout is shared with GuideNativeBannerAdLoadingView.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ad_loading_filelist_top
    }
}
