package all.documentreader.filereader.office.viewer.permisson

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The shortcut permission explainer: it shows its left-to-right picture over the settings and closes on "got it". */
@RunWith(RobolectricTestRunner::class)
class OpenShortcutExplainTransparentActivityTest {
    @Test
    fun showsExplanationAndClosesOnClick() {
        val activity = Robolectric.buildActivity(OpenShortcutExplainTransparentActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.ltrView?.visibility)
        assertEquals(View.GONE, activity.rtlView?.visibility)
        activity.findViewById<View>(2131298315).performClick()
        assertTrue(activity.isFinishing)
    }
}
