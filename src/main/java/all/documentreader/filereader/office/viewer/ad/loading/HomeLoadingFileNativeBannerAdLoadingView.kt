/*
 * Supplies the loading placeholder for native banner ads shown while the home screen loads a file,
 * inflating item_ad_loading_home_fileitem. One of four Lottie assets is chosen from the system
 * night mode and whether the current locale runs right to left. The base class then loops the
 * chosen asset and caps its width.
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
 * Lacking a (Context, AttributeSet) constructor, this view can be created only in code.
 */
@SuppressLint("ViewConstructor")
class HomeLoadingFileNativeBannerAdLoadingView(forceDark: Boolean, activity: Activity) :
    AdLoadingView(forceDark, activity) {


    override fun getLottieResFile(): String {

        // Only the system night flag counts here. A forceDark view on a day-mode device gets the
        // dark background from AdLoadingView but the day animation.
        val isNightMode =
            activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

        return if (isNightMode) {
            // currentLocale gives the locale on API 24 and above, and configuration.locale on
            // older versions. A night-mode device in Arabic takes this first branch.
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("LW8XZBJmPmwqX1dkEHIvZgdlK2gaYRxfImEfa2RqPG9u", "GHAvMWNv")

            } else {
                decodeString("W28CZCdmMGwqX1dkEHIvZgdlK2gaZA9yLS4HcyVu", "o27cxYFD")
            }
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("KW9QZDZmUGwQXwlka3I3ZjdlCmgSYUcuMnMebg==", "XqOi5m4h")

            } else {
                decodeString("Dm80ZBJmAmwLXxJkN3IPZjllG2hDaidvbg==", "EWflrGMg")
            }
        }
    }

    /**
     * This file-item layout is specific to this class among the loading views.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ad_loading_home_fileitem
    }
}
