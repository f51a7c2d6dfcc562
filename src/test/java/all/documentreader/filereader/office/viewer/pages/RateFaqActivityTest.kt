package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.FaqLabelListAdapter
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.layOut
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rating.RatingPrompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The FAQ for raters. A rating of two to four stars opens FaqActivity; RateFaqActivity itself no
 * screen starts, so it is opened as its manifest entry allows: it lays out its label row, then its
 * certificate check ends the start on this unsigned build before the questions are filled in.
 */
@RunWith(RobolectricTestRunner::class)
class RateFaqActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    @Test
    @Config(application = ProApplication::class)
    fun threeStarsOpenTheFaqWithItsQuestionsUnderItsTabs() {
        AppTestState.freshFolders()
        AppTestState.freshPrefs()
        RatingPrompt.instance = null
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_tab_settings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.settingFragment!!.privacyRow!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.rate_star3).performClick()
        dialog.findViewById<View>(R.id.rate_action_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertListsQuestionsUnderTabs(openFaq(exitTrap, shadowOf(main).nextStartedActivity))
    }

    @Test
    fun labelRowIsLaidOutThenTheCheckEndsTheStart() {
        val controller = Robolectric.buildActivity(RateFaqActivity::class.java)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        layOut(controller.get())

        val labels = controller.get().findViewById<RecyclerView>(R.id.labelListView)
        assertEquals(LinearLayoutManager.HORIZONTAL, (labels.layoutManager as LinearLayoutManager).orientation)
        assertEquals(3, (labels.adapter as FaqLabelListAdapter).itemCount)
        // each label as wide as its word: all three side by side
        assertEquals(3, labels.childCount)
        val questions = controller.get().findViewById<RecyclerView>(R.id.faqListView)
        assertEquals(LinearLayoutManager.VERTICAL, (questions.layoutManager as LinearLayoutManager).orientation)
        assertEquals(0, questions.adapter!!.itemCount)
    }
}
