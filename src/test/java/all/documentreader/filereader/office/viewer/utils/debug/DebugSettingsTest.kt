/*
 * Checks that DebugSettings reads what is written through PrefsHelper, and that PrefsHelper's
 * putString2 with its flag set also stores a save time under timestampKey of the same key, while
 * putString with false stores none. The first test writes through PrefsHelper and reads back
 * through DebugSettings. The second uses PrefsHelper alone.
 */
package all.documentreader.filereader.office.viewer.utils.debug

import app.common.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DebugSettingsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun switchesSetInThePanelAreWhatTheAppReads() {
        val settings = DebugSettings.getInstance(context)
        // The flag is shown unset first, so the true read after the write can only come from that
        // write.
        assertFalse(settings.isSecondEnabled)
        // The panel's switch listeners write through PrefsHelper under the panel's keys.
        PrefsHelper.setBoolean(PrefsHelper.holder.get(settings.context), DebugSettings.KEY_SECOND_SWITCH, true)
        assertTrue(settings.isSecondEnabled)

        settings.intervalValue = 45
        assertEquals(45, settings.intervalValue)
        // Null reads back as null, so an unset interval stays apart from any number, zero
        // included.
        settings.intervalValue = null
        assertNull(settings.intervalValue)
    }

    @Test
    fun stampedStringRecordsWhenItWasSaved() {
        val prefs = PrefsHelper.getInstance(context)
        prefs.putString2("iap_ps_ppil", "sku", true)
        assertEquals("sku", prefs.getString("iap_ps_ppil"))
        // The stamp is only checked to be above the 0 default, so the test assumes no clock value.
        assertTrue(prefs.getLong(PrefsHelper.timestampKey("iap_ps_ppil"), 0L) > 0L)
        prefs.putString("plain", "v", false)
        // With the flag false no stamp is written, and the 0L default comes back.
        assertEquals(0L, prefs.getLong(PrefsHelper.timestampKey("plain"), 0L))
    }
}
