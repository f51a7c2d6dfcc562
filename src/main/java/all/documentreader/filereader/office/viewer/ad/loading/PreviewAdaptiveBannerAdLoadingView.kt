/*
 * Supplies the loading placeholder for adaptive banner ads on the preview screen, inflating
 * item_ad_loading_preview and picking one of four Lottie assets. The system night mode and the
 * right-to-left direction of the current locale together select the asset. AdLoadingView then sets
 * the chosen asset on the animation view, loops it and limits its width.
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
 * Because there is no (Context, AttributeSet) constructor, this view cannot come from XML and is
 * built in code.
 */
@SuppressLint("ViewConstructor")
class PreviewAdaptiveBannerAdLoadingView(forceDark: Boolean, activity: Activity) :
    AdLoadingView(forceDark, activity) {


    override fun getLottieResFile(): String {

        // Only the system night flag selects the animation. forceDark still darkens the background
        // in the base class but leaves the day animation in place.
        val isNightMode =
            activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        return if (isNightMode) {
            // The locale is taken from currentLocale on API 24 and above, and from
            // configuration.locale below. For example, a night-mode device in Hebrew takes this
            // first branch.
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZwthHV8WYRVrHGoRb24=", "E3W6org2")

            } else {
                decodeString("FGRQcCNlA18tYVhuKnIVbBphPGkrZzFkJ3IGLiBzIG4=", "Wru1Wqnu")
            }
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        currentLocale(activity)
                    else
                        activity.resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) {
                decodeString("A2Q0cDllGV8MYR1uDXI1bCRhDGkDZwthQS4-cwtu", "OLC13Tdy")
            } else {
                decodeString("JGRQcB1lS18XYQZuUXINbCphHWkjZxtqQ29u", "0ddGdRlb")
            }
        }
    }

    /**
     * item_ad_loading_preview is inflated only by this class among the loading views.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ad_loading_preview
    }
}
