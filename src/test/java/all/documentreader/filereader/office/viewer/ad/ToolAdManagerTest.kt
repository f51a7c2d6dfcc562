/*
 * Loads each ad placement on a plain activity and checks what happens when no ad fills: the
 * failure reaches listeners, the placement reports it cannot show, and nothing is left on screen.
 */
package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import app.ads.AdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad placements on the ads stand-in: a load ends in no fill, the placement says so, and the screen goes on. */
@RunWith(RobolectricTestRunner::class)
class ToolAdManagerTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun toolInterstitialLoadFailsAndNothingShows() {
        val ad = ToolAdManager.getInstance(activity)
        var failed = false
        ad.addListener(object : AdListener {
            override fun onAdError(error: String?) { failed = true }
        })
        // showAd is expected to return 0 while no ad is loaded.
        assertEquals(0, ad.showAd(activity))
        // The load's failure is delivered through the main looper, so the checks below hold only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ad.isReady(activity))
        assertFalse(ad.canShowAd(activity))
        // The loading flag is cleared once the load fails, so a later load is not blocked.
        assertFalse(ad.interstitialSlot.loading)
        assertTrue(failed)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun bannerLoadingViewGoesWhenTheBannerFails() {
        val container = FrameLayout(activity)
        activity.setContentView(container)
        FileListBannerAd.factory.getInstance(activity).show(activity, container)
        // After the failed banner load runs, its loading view has been taken out again and the
        // container is left empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, container.childCount)
    }
}
