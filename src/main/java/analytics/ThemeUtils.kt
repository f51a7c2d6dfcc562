package analytics

import all.documentreader.filereader.office.viewer.ad.AdHelper
import all.documentreader.filereader.office.viewer.ad.ToolAdManager
import android.app.Activity
import app.pdf.Image2PdfModuleCallbackImpl
import app.util4.CommonUtils

/** The scan camera's full-screen ad and its analytics events. */
object ThemeUtils {
    /** The app's ad service; null until the app registered it. */
    val adConfig: Image2PdfModuleCallbackImpl?
        get() = app.ui.AppHelper.service

    /** Tries to show the camera's full-screen ad; 3 when the interval between ads holds it back. */
    @JvmStatic
    fun getAdState(activity: Activity): Int {
        val ad = ToolAdManager.getInstance(activity)
        return AdHelper.checkAdBlockReason(ad, activity) ?: ad.showAd(activity)
    }

    @JvmStatic
    fun logEvent(category: String, name: String) = CommonUtils.logEvent(category, name)

    /** The scan data was lost with the process: logged, the screen starts over. */
    @JvmStatic
    fun onProcessRestored(activity: Activity) = CommonUtils.logEvent("scan_restart", activity.javaClass.simpleName)
}
