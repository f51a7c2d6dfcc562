/*
 * Supplies the loading placeholder for file-list native banner ads, using the
 * item_ad_loading_filelist layout and one of four Lottie assets. Two flags choose the asset: the
 * system night mode and whether the current locale is written right to left. Together they give
 * night-RTL, night-LTR, day-RTL and day-LTR variants.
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
 * The class has no (Context, AttributeSet) constructor, so it can only be created in code, not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class FileListNativeBannerAdLoadingView(forceDark: Boolean, activity: Activity) :
    AdLoadingView(forceDark, activity) {

    override fun getLottieResFile(): String {
        // Only the system night flag decides the asset here. forceDark still darkens the
        // background in AdLoadingView but does not switch the animation.
        val isNightMode =
            activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        return if (isNightMode) {
            // From API 24 the locale comes from currentLocale, and older versions read
            // configuration.locale. For example, a night-mode device set to Arabic takes this
            // first branch.
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("JGRubAZhXWkbZzdhRl82YTdrV2o-b24=", "0XRltPGj")
            } else {
                decodeString("JGRubAZhXWkbZzdkVXI5Li9zFm4=", "6FplFa3f")
            }
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("KmQybAJhLGkhZ2lBPS4gcxpu", "RFKmmHmf")
            } else {
                decodeString("A2QKbCJhD2kAZ11qG29u", "2BJUXPLY")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_ad_loading_filelist
    }
}
