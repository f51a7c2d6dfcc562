package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import app.common.PrefsHelper
import app.dialog.ClickHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

/**
 * The uninstall page's way in and out: the launcher's shortcut opens it over the app's start, and
 * its "keep" hands over to this page, which drops the uninstall shortcut and closes (back to the
 * app). The page itself ends the run at its signature check on this unsigned build, so its
 * button is driven on the page before it is created.
 */
@RunWith(RobolectricTestRunner::class)
class SplashUninstallActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshPrefs() = AppTestState.freshPrefs()

    /** The targets of the launcher shortcut's intents, in order (the last one is what opens). */
    private fun shortcutTargets(): List<String> {
        val launcher = app.packageManager.getActivityInfo(ComponentName(app, SplashActivity::class.java), PackageManager.GET_META_DATA)
        val xml = app.resources.getXml(launcher.metaData.getInt("android.app.shortcuts"))
        val targets = ArrayList<String>()
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType == XmlPullParser.START_TAG && xml.name == "intent") {
                targets += xml.getAttributeValue("http://schemas.android.com/apk/res/android", "targetClass")
            }
        }
        return targets
    }

    private fun keepFromShortcut(): SplashUninstallActivity {
        val targets = shortcutTargets()
        assertEquals(listOf(SplashActivity::class.java.name, UninstallRetainActivity::class.java.name), targets)
        val page = Robolectric.buildActivity(UninstallRetainActivity::class.java, Intent().setClassName(app, targets.last())).get()
        ClickHandler(page, 29).onClick(View(page))
        assertTrue(page.isFinishing)
        val keep = shadowOf(page).nextStartedActivity
        return Robolectric.buildActivity(SplashUninstallActivity::class.java, keep).setup().get()
    }

    @Test
    fun shortcutOpensTheUninstallPageAndKeepGoesBackToTheApp() {
        val activity = keepFromShortcut()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun keepOpensTheDebugPanelInDebugModeOnly() {
        PrefsHelper.getInstance(app).putBoolean(DebugSettings.KEY_DEBUG_MODE, true)
        val activity = keepFromShortcut()
        assertEquals(DebugSettings.DEBUG_PANEL_CLASS, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
