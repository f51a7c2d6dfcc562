/*
 * Wraps attaching a TabLayout to a ViewPager2 in a function object that takes the tab layout, the
 * pager and the tab configuration strategy.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import coroutine.CoroutineUtil
/**
 * 封装 TabLayout 与 ViewPager2 的 attach 过程。
 */
object AttachTabMediator : (TabLayout, ViewPager2, TabLayoutMediator.TabConfigurationStrategy) -> Unit {

    override fun invoke(
        tabLayout: TabLayout,
        viewPager2: ViewPager2,
        strategy: TabLayoutMediator.TabConfigurationStrategy
    ) {
        CoroutineUtil.decode("", "")
        CoroutineUtil.decode("", "")
        CoroutineUtil.decode(
            "",
            ""
        )
        // The new mediator is attached and then dropped, so nothing here can detach it or re-run
        // attach.
        TabLayoutMediator(tabLayout, viewPager2, strategy).attach()
    }
}
