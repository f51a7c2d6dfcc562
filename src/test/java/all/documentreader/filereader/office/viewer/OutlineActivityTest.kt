/*
 * Builds the outline screen with no outline state present and checks its empty list, its result
 * code and the state it leaves behind.
 */
package all.documentreader.filereader.office.viewer

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import outline.OutlineState

/** The PDF outline screen: with no outline handed in its list is empty, and it answers OK. */
@RunWith(RobolectricTestRunner::class)
class OutlineActivityTest {
    @Test
    fun opensWithAnEmptyOutlineAndAnswersOk() {
        // Clearing the holder makes the screen start with nothing handed in.
        OutlineState.instance = null
        val activity = Robolectric.buildActivity(OutlineActivity::class.java).setup().get()
        assertEquals(0, activity.listView.adapter.count)
        assertEquals(0, activity.listView.dividerHeight)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The screen makes its own outline state when none exists.
        assertNotNull(OutlineState.instance)
    }
}
