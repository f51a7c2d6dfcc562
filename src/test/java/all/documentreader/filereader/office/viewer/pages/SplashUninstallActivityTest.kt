package all.documentreader.filereader.office.viewer.pages

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The page the uninstall page's "keep" opens: it drops the uninstall shortcut and closes. */
@RunWith(RobolectricTestRunner::class)
class SplashUninstallActivityTest {
    @Test
    fun keepClosesThePage() {
        val intent = Intent().putExtra("", true)
        val activity = Robolectric.buildActivity(SplashUninstallActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }
}
