package config

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun remoteValuesAnswerTheirDefaultsUntilSaved() {
        // No remote source on this build: the ad filter is empty and settings keep their defaults.
        assertEquals("", ConfigStore.read(context))
        assertEquals(1, ConfigStore.getInt(context, null, "enable_analytics", 1))
        assertEquals("{}", ConfigStore.getString("ad_config_rate", "{}"))

        // "Later" on the update dialog saves its counter, which the next read returns.
        ConfigStore.getPreferences(context).edit().putInt("update_later_count", 1).commit()
        assertEquals(1, ConfigStore.getInt(context, null, "update_later_count", 0))
    }
}
