/*
 * Supplies the loading placeholder for guide-screen native card ads, inflating
 * item_ad_loading_home and choosing one of four Lottie assets. A dark flag that includes forceDark
 * is combined with the right-to-left check on the current locale. This gives separate night and
 * day assets for each text direction, and the animation always matches the background chosen in
 * AdLoadingView.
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
 * With no (Context, AttributeSet) constructor, the view has to be built in code rather than from
 * XML.
 */
@SuppressLint("ViewConstructor")
class GuideNativeCardAdLoadingView(forceDark: Boolean, activity: Activity) :
    AdLoadingView(forceDark, activity) {

    override fun getLottieResFile(): String {

        // Set when the system is in night mode or forceDark is set, so a forced-dark card never
        // shows a day animation.
        val isNightMode =
            activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES || forceDark
        return if (isNightMode) {
            // The locale comes from currentLocale on API 24 and above, and from
            // configuration.locale otherwise. A day-mode device in Arabic, for example, ends in
            // the day, right-to-left branch.
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("Dm80ZCRuDF8ZZR9jB20PXy9hGmsyciBsQGoyb24=", "BgUCnA3I")
            } else {
                decodeString("KW9QZABuXl8CZQRjW203XyFhC2tjakZvbg==", "1oG4alTz")
            }
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("CW80ZBNuMF84ZVpjIG0vXxlpP2gxXxx0Ki4HcyVu", "zfeUzW9O")
            } else {
                decodeString("Dm80ZCRuDF8ZZR9jB20PXydpD2gZLj5zIm4=", "gNQsMPNh")
            }
        }
    }

    /**
     * item_ad_loading_home is used only by this class among the loading views.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ad_loading_home
    }
}
