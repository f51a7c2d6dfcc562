/*
 * Drives the rate flow through MainActivity: it opens the settings tab, taps the row held in
 * settingFragment.privacyRow, takes the latest dialog and answers it with a star and the
 * rate_action_tv button. setUp resets folders, prefs and RatingPrompt.instance so that one test's
 * completed rating does not reach the next. The tests check that the action button is enabled only
 * after a star is picked. They also check that two stars close the dialog and start FaqActivity
 * without completing the rating, and that five stars complete it and hide the row.
 */
package app.rating

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import android.app.Dialog
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import prompts.PromptManager

/** Rate the app: the settings' rate row opens the star dialog; the stars chosen decide what follows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class RatingPromptTest {
    @Before
    fun setUp() {
        AppTestState.freshFolders()
        AppTestState.freshPrefs()
        // Nulled so that the next lookup does not reuse the prompt left over from an earlier test.
        RatingPrompt.instance = null
    }

    /**
     * Runs every queued main-looper task, so the tab switch and the dialog have happened before
     * the next step reads them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the settings page and taps its rate row; answers the rate dialog that shows. */
    private fun openRateDialog(): Pair<MainActivity, Dialog> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_tab_settings).performClick()
        idle()
        activity.settingFragment!!.privacyRow!!.performClick()
        idle()
        // Relies on the rate dialog being the last dialog shown after the row tap.
        return activity to ShadowDialog.getLatestDialog()
    }

    /**
     * star is a view id such as R.id.rate_star2, clicked before the action button.
     */
    private fun rate(dialog: Dialog, star: Int) {
        dialog.findViewById<View>(star).performClick()
        dialog.findViewById<View>(R.id.rate_action_tv).performClick()
        idle()
    }

    @Test
    fun rateDialogKeepsButtonOffUntilAStarIsPicked() {
        val (_, dialog) = openRateDialog()
        assertTrue(dialog.isShowing)
        val action = dialog.findViewById<View>(R.id.rate_action_tv)
        // The action stays disabled until a star is clicked; tapping any star turns it on.
        assertFalse(action.isEnabled)
        dialog.findViewById<View>(R.id.rate_star2).performClick()
        assertTrue(action.isEnabled)
    }

    @Test
    fun lowRatingClosesDialogAndOpensFeedback() {
        val (activity, dialog) = openRateDialog()
        rate(dialog, R.id.rate_star2)
        assertFalse(dialog.isShowing)
        assertEquals(FaqActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // A low rating sends the user to FaqActivity but leaves the rating incomplete, so it can
        // be asked for again.
        assertFalse(RatingPrompt.factory.getInstance(activity).isCompleted())
    }

    @Test
    fun fiveStarsCompleteTheRatingAndHideTheRateRow() {
        val (activity, dialog) = openRateDialog()
        rate(dialog, R.id.rate_star5)
        assertFalse(dialog.isShowing)
        assertTrue(RatingPrompt.factory.getInstance(activity).isCompleted())
        // Completion also hides the settings row that opened the dialog.
        assertEquals(View.GONE, activity.settingFragment!!.privacyRow!!.visibility)
        // Play services are missing on this build: no review flow, no store page.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun conversionPromptStaysAwayWhileRemoteConfigDisallowsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // On a fresh start the conversion prompt reports that it showed nothing.
        assertFalse(PromptManager.showIfNeeded(activity))
    }
}
