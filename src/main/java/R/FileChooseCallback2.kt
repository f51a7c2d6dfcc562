/*
 * Reacts to two kinds of event on the file-choose screen, chosen by mode. Mode 0 expects a Boolean
 * and, only when it is true, releases the bottom banner ad, clears the ad container and writes a
 * log line. Any other mode expects the search button's image view and switches the screen into
 * search mode.
 */
package R

import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import core.AppHelper
import logging.Logger2 as Logger

class FileChooseCallback2(val activity:FileChooseActivity,val mode:Int):Function1<Any,Unit>{
    override fun invoke(value:Any) {
        when(mode){
            0->{
                if(value as Boolean){
                    BottomBannerAd.instance?.release(activity)
                    (activity.adContainer as? android.view.ViewGroup)?.removeAllViews()
                    Logger.log(AppHelper.decodeString("", "")+"FileChooseActivity")
                }
            }
            else->{
                // The cast only checks the value's type: a value that is not an AppCompatImageView
                // throws here, before any state changes.
                value as AppCompatImageView
                activity.logSelectEvent(AppHelper.decodeString("", ""))
                activity.searchMode=true
                activity.searchToolbar?.visibility=View.VISIBLE
                activity.normalToolbar?.visibility=View.GONE
                activity.contentContainer?.visibility=View.GONE
                // The banner's slot is marked not resumed before it is paused, and the search
                // input's follow-up work is posted so it runs after these visibility changes.
                BottomBannerAd.getInstance(activity).bannerSlot.resumed=false
                BottomBannerAd.getInstance(activity).pause()
                activity.appBar?.setExpanded(true)
                activity.updateAppBarScroll()
                activity.searchInput?.post(DeferredRunnable(activity,2))
            }
        }
    }
}
