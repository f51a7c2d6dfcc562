/*
 * When the ad shows, resets MainActivity's attempt counter and records the show in PrefStore. It
 * may also load a native banner, flags the loading dialog, notifies the list fragment and updates
 * FeatureFunnel. When the ad is dismissed, it sets AdFlags.positionEncoded, runs the activity's
 * dismissAction, refreshes dialogs, opens the store page, sets suppressNext on the app-open
 * controller and, if showDialog is true, closes the loading dialog. A visibility change to false
 * does nothing.
 */
package app.base

import app.core2.AppHelper
import adstate.AdFlags
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ad.AppOpenAdController
import all.documentreader.filereader.office.viewer.ad.AdDisplayManager as BannerAdLoader
import android.widget.LinearLayout
import dialog.Dialogs
import app.listener.StateListener
import app.ads.AdListener
import app.filedata.FeatureFunnel
import app.filedata.PrefStore
import app.util3.StoreOpener
import support.StringDecoder
/** The main screen's full-screen ad: registered on the ad (MainAdLoader), it hears the ad shown and closed. */
class MainAdCallback(val activity: MainActivity, val showDialog: Boolean) : StateListener, AdListener {
    override fun onAdVisibilityChanged(isVisible: Boolean) {
        if (isVisible) onAdShown()
    }

    override fun onAdClose() = onAdDismissed()

    override fun onAdShown() {
        val mainActivity = activity
        mainActivity.adAttempts = 0
        // markAdShown runs only when trackAdShown is set, while the show time is updated on every
        // show.
        if (mainActivity.trackAdShown) {
            PrefStore.getInstance(mainActivity).markAdShown()
        }
        PrefStore.getInstance(mainActivity).updateAdShownTime()
        if (mainActivity.mainFragment != null) {
            BannerAdLoader.adLoaded = true
            // A banner is tried only when both layouts exist. Otherwise bannerState keeps its
            // previous value.
            if (mainActivity.bannerContainer != null && mainActivity.bannerHolder != null) {
                StringDecoder.decode("", "")
                BannerAdLoader.registerListeners(mainActivity)
                val container: LinearLayout = mainActivity.bannerContainer!!
                val holder: LinearLayout = mainActivity.bannerHolder!!
                // 2 when the banner was loaded, 1 otherwise
                mainActivity.bannerState = if (BannerAdLoader.tryNativeBanner(mainActivity, container, holder, false)) 2 else 1
            }
        }
        if (MainActivity.hasLoadingDialog(mainActivity)) {
            val dialog = mainActivity.loadingDialog
            if (dialog != null) {
                dialog.adShown = true
            }
        }
        val fragment = mainActivity.listFragment
        if (fragment != null) {
            fragment.onAdShown()
        }
        if (FeatureFunnel.isEnabled()) {
            // Flag 16 is set only once, and only when the funnel is enabled, while reportSearch
            // runs on every show.
            if (!FeatureFunnel.isFlagSet(16)) {
                FeatureFunnel.setFlag(16)
            }
        }
        FeatureFunnel.reportSearch()
    }

    override fun onAdDismissed() {
        AdFlags.positionEncoded = true
        val mainActivity = activity
        mainActivity.dismissAction.invoke()
        Dialogs.refresh(mainActivity)
        StoreOpener.openStorePage(mainActivity)
        AppOpenAdController.getInstance(mainActivity).suppressNext = true
        if (showDialog) {
            val dialog = mainActivity.loadingDialog
            if (dialog != null) {
                dialog.dismiss()
            }
        }
    }
}
