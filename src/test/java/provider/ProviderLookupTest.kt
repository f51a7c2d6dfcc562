package provider

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ProviderLookupTest {
    /** One made for a locale holds names, no provider: its lookup answers as one that finds none installed. */
    @Test
    fun aLocaleLookupFindsNoProvider() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(ProviderLookup().queryProviderValue(context, "1"), ProviderLookup(Locale.US).queryProviderValue(context, "1"))
    }
}
