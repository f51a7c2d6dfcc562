package all.documentreader.filereader.office.viewer.utils.debug

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The debug page, which no screen opens (started as its manifest entry allows). It wires its rows,
 * then its certificate checks end the start on this unsigned build; its rows still open the dialog
 * panel and the purchase-animation page.
 */
@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    @Test
    fun debugRowsOpenThePanelAndThePurchaseAnimationPage() {
        val controller = Robolectric.buildActivity(DebugActivity::class.java)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val activity = controller.get()

        activity.findViewById<View>(R.id.ll_dialog).performClick()
        assertEquals(DebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.findViewById<View>(R.id.ll_subscribe).performClick()
        assertEquals(IapAnimActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

}
