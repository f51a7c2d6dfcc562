/*
 * Starts MainActivity as a new user and follows it from the first-run loading page to the home
 * tab. The loading fragment fills the main content area with the bottom navigation hidden, then
 * leaves on its own. The home fragment then takes the same area and the navigation shows. The
 * banner container is read while the loading page is up and checked once the page has gone.
 */
package app.countdown

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.view.View
import android.view.ViewGroup
import app.filedata.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A new user's first start shows the scanning page (its banner finds no ad) and then the home tab. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class FirstLoadingFragmentTest {
    @Before
    fun setUp() = AppTestState.freshAppState(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        // isNewUser is shared across tests, so it is put back after each one.
        AppConfig.isNewUser = false
    }

    @Test
    fun firstRunShowsTheScanPageThenHome() {
        AppConfig.isNewUser = true // set by the splash screen when the guide was never shown
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val loading = activity.firstLoadingFragment!!
        assertSame(loading, activity.supportFragmentManager.findFragmentById(R.id.fl_main_content))
        assertEquals(View.GONE, activity.bottomNavigation!!.visibility)
        // The page's list is filled before the page leaves.
        assertTrue(loading.adapter!!.itemCount > 0)
        // Kept now, because the fragment and its view are gone by the time the banner is checked.
        val banner = loading.requireView().findViewById<ViewGroup>(R.id.ad_container)

        // Checks every 500 ms until the loading page has removed itself.
        AppTestState.waitUntil(stepMs = 500) { activity.firstLoadingFragment == null }
        assertNull(activity.firstLoadingFragment)
        // The banner above the counts never filled: its area holds nothing.
        assertEquals(0, banner.childCount)
        // Home is added only after the loading page leaves, so it is waited for separately.
        AppTestState.waitUntil { activity.homeFragment?.isAdded == true }
        assertSame(activity.homeFragment, activity.supportFragmentManager.findFragmentById(R.id.fl_main_content))
        assertEquals(View.VISIBLE, activity.bottomNavigation!!.visibility)
    }
}
