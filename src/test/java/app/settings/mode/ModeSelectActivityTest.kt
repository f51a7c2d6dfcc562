package app.settings.mode

import app.common.PrefsHelper
import app.dialog.ActionDispatcher
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The display mode page: the picked mode (0, 1, 2) is stored by the click dispatcher. */
@RunWith(RobolectricTestRunner::class)
class ModeSelectActivityTest {
    // The mode's key is a hidden string that other settings share: leave it unset for later tests.
    @After
    fun clearMode() {
        val prefs = PrefsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
        prefs.context.getSharedPreferences(PrefsHelper.NAME, Context.MODE_PRIVATE).edit().remove("").commit()
    }

    @Test
    fun pickedModeIsStoredAndAnUnknownOneIsIgnored() {
        val activity = Robolectric.buildActivity(ModeSelectActivity::class.java).setup().get()
        val prefs = PrefsHelper.getInstance(activity)
        ActionDispatcher(activity, 26).invoke(2)
        assertEquals(2, prefs.getInt(-1, ""))
        ActionDispatcher(activity, 26).invoke(1)
        assertEquals(1, prefs.getInt(-1, ""))
        ActionDispatcher(activity, 26).invoke(7)
        assertEquals(1, prefs.getInt(-1, ""))
    }
}
