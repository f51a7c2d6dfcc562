/*
 * Reacts to a live-data value: only exactly true goes on. The list's top native, bottom banner and
 * native ad units are then destroyed, and their container is emptied and hidden.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListNativeBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListTopNativeBannerAd
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import android.view.View

/** Live-data handlers of the added-files list, by [type]. 4: the app went ad-free: the list's ads go. */
class MediationParser(private val activity: AddedFileListActivity, private val type: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // An equality test, not a cast, so false, null or a non-Boolean value returns quietly.
        if (value != true) return
        FileListTopNativeBannerAd.factory.getInstance(activity).destroy(activity)
        BottomBannerAd.getInstance(activity).destroy(activity)
        FileListNativeBannerAd.getInstance(activity).destroy(activity)
        activity.adContainer?.removeAllViews()
        activity.adContainer?.visibility = View.GONE
    }
}
