package listener

import all.documentreader.filereader.office.viewer.pages.IapTsActivity
import com.youth.banner.listener.OnPageChangeListener

/** Holds the paywall's own page turning while the user drags the pager, and starts it again after. */
class BannerTouchCallback(private val activity: IapTsActivity) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {
        if (state == 1) activity.stopBannerAutoScroll() else if (state == 0) activity.startBannerAutoScroll()
    }
}
