package R

import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.core2.AppHelper
import log.Logger

class FileChooseCallback2(val activity:FileChooseActivity,val mode:Int):Function1<Any,Unit>{
    override fun invoke(value:Any) {
        when(mode){
            0->{
                if(value as Boolean){
                    BottomBannerAd.instance?.release(activity)
                    activity.adContainer?.removeAllViews()
                    Logger.log(AppHelper.decodeString("", "")+"FileChooseActivity")
                }
            }
            else->{
                value as AppCompatImageView
                activity.logEvent(AppHelper.decodeString("", ""))
                activity.isSearchMode=true
                activity.searchLayout?.visibility=View.VISIBLE
                activity.titleLayout?.visibility=View.GONE
                activity.adLayout?.visibility=View.GONE
                BottomBannerAd.getInstance(activity).settings.enabled=false
                BottomBannerAd.getInstance(activity).refresh()
                activity.appBar?.setExpanded(true)
                activity.updateAppBarScroll()
                activity.searchInput?.post(FileChooseRunnable(activity,0))
            }
        }
    }
}
