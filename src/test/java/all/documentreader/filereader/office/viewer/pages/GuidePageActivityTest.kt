/*
 * Launches the guide page as if from app launch and runs ActionDispatcher case 8 on it directly,
 * as its button does, then checks that it finishes and that the stored back-press count rose by
 * one.
 */
package all.documentreader.filereader.office.viewer.pages

import android.content.Intent
import app.dialog.ActionDispatcher
import app.filedata.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The guide page's button: at launch with no next page it closes and counts the skip. */
@RunWith(RobolectricTestRunner::class)
class GuidePageActivityTest {
    @Test
    fun buttonAtLaunchClosesAndCountsSkip() {
        val intent = Intent().putExtra(GuidePageActivity.EXTRA_FROM_LAUNCH, true)
        val activity = Robolectric.buildActivity(GuidePageActivity::class.java, intent).setup().get()
        // Read before the action, so the check holds whatever count earlier state left.
        val before = PrefStore.getInstance(activity).backPressCount()
        ActionDispatcher(activity, 8).invoke(null)
        assertTrue(activity.isFinishing)
        assertEquals(before + 1, PrefStore.getInstance(activity).backPressCount())
    }
}
