package all.documentreader.filereader.office.viewer.ad

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The open-ad page: with no ad loaded (ads never fill) it closes at once. */
@RunWith(RobolectricTestRunner::class)
class AllReaderOpenAdActivityTest {
    @Test
    fun closesWithoutAnAd() {
        val activity = Robolectric.buildActivity(AllReaderOpenAdActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
