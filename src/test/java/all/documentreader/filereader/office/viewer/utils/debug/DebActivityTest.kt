package all.documentreader.filereader.office.viewer.utils.debug

import android.app.Activity
import android.widget.FrameLayout
import debugui.BaseAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The debug panel. Its integrity check ends the run on this unsigned build, so the test opens it
 * the app's way and drives its pages' adapter, which the check guards.
 */
@RunWith(RobolectricTestRunner::class)
class DebActivityTest {
    @Test
    fun panelOpensWithItsEightPages() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DebugSettings.open(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DebActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(DebActivity::class.java, intent).get()
        activity.delegate.installViewFactory()
        val adapter = BaseAdapter(activity)
        assertEquals(8, adapter.itemCount)
        val parent = FrameLayout(activity)
        for (page in 0 until adapter.itemCount) {
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(page))
            adapter.onBindViewHolder(holder, page)
        }
    }
}
