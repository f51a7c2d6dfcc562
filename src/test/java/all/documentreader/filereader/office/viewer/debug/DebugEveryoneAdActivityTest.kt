/*
 * Tests the ad debug screen. The first test checks that a platform typed with the checkbox ticked
 * is stored and confirmed with a toast. The second checks that the back button closes the screen.
 */
package all.documentreader.filereader.office.viewer.debug

import all.documentreader.filereader.office.viewer.R
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.settings.RemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The ad settings debug page: values typed there become the ad configuration. */
@RunWith(RobolectricTestRunner::class)
class DebugEveryoneAdActivityTest {
    @Test
    fun uastEnabledAndPlatformSetAreStored() {
        // setup() runs the full create-start-resume cycle, so the click listeners are attached
        // before the views are driven.
        val activity = Robolectric.buildActivity(DebugEveryoneAdActivity::class.java).setup().get()
        activity.findViewById<CheckBox>(R.id.checkbox_uast_enable).isChecked = true
        activity.findViewById<EditText>(R.id.et_uast_platform).setText("pangle")
        activity.findViewById<View>(R.id.btn_uast_set_platform).performClick()
        // The stored value is read back through RemoteConfig, not from the text field, so the test
        // proves that the click wrote it.
        assertEquals("pangle", RemoteConfig.getInstance(activity).getPlatform())
        assertNotNull(ShadowToast.getLatestToast())
    }

    @Test
    fun backButtonClosesThePage() {
        val activity = Robolectric.buildActivity(DebugEveryoneAdActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_back).performClick()
        // isFinishing becomes true once finish() is called, even though Robolectric does not
        // destroy the activity.
        assertTrue(activity.isFinishing)
    }
}
