/*
 * Serves as a one-argument callback for FileListActivity whose behaviour is fixed by mode at
 * construction. Mode 0 expects a Boolean and, when it is true, removes the list screen's ads and
 * shows the footer. Any other mode ignores the argument, logs the list's label and opens search
 * for the current list type.
 */
package R

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListNativeBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListTopNativeBannerAd
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import android.view.View
import app.common.Logger2
import app.filedata.NotificationTracker
import app.util4.CommonUtils
import app.core2.DownloadHelper

class FileListClickHandler(val activity: FileListActivity, val mode: Int) :
    Function1<Any?, Unit?> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // The cast throws if mode 0 receives null or a non-Boolean. A false value does
                // nothing.
                if (p1 as Boolean) {
                    // The top native banner, the bottom banner and the list native banner are all
                    // destroyed, and their container and frame are emptied. This leaves no ad view
                    // behind, and the footer shows in their place.
                    FileListTopNativeBannerAd.factory.getInstance(activity).destroy(activity)
                    activity.setFooterVisible(true)
                    BottomBannerAd.getInstance(activity).destroy(activity)
                    (activity.adContainer as? android.view.ViewGroup)?.removeAllViews()
                    activity.adContainer?.visibility = View.GONE
                    FileListNativeBannerAd.getInstance(activity).destroy(activity)
                    activity.adFrame?.removeAllViews()
                    Logger2.log(
                        DownloadHelper.decodeString("", "") + "FileListActivity"
                    )
                }
            }

            else -> {
                // The logged text is a decoded prefix followed by the NotificationTracker label
                // for this list type.
                CommonUtils.logFile(
                    DownloadHelper.decodeString(
                        "",
                        ""
                    ) + NotificationTracker.getLabel(activity.listType)
                )
                // Search is opened with the same listType, so it covers the list currently being
                // viewed.
                FileSearchActivity.start(
                    activity,
                    activity.listType
                )
            }
        }
    }
}
