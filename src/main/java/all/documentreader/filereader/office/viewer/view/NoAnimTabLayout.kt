/*
 * Tab layout whose selection snaps the indicator and scroll position straight to the target tab;
 * o() does the same snap for any index without selecting a tab.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

class NoAnimTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TabLayout(
    context, attrs
) {
    // Jumps straight to the tab instead of animating the indicator
    override fun selectTab(tab: TabLayout.Tab?) {
        val tab1Tab = getTabAt(tab?.position ?: 0)
        setScrollPosition(tab1Tab?.position ?: 0, 0f, true, true)
        // The two-argument overload with false selects the tab without moving the indicator again,
        // since setScrollPosition has already placed it.
        selectTab(tab, false)
    }

    fun o(position: Int) {
        setScrollPosition(position, 0f, true, true)
    }
}
