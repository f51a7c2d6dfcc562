package all.documentreader.filereader.office.viewer.create

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import prefs.KeyValueStore
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The blank-PDF screen, opened as its own launcher says (no other screen opens it). Its
 * signature check (in the data step, after its views) ends the start on this unsigned build; the
 * page count and the create button that it set up before are driven from behind it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class CreatePdfActivityTest {
    @get:Rule val exitTrap = ExitTrap()
    @get:Rule val appState = AppTestState.freshAppStateRule()
    private val context get() = RuntimeEnvironment.getApplication()

    private fun openScreen(): CreatePdfActivity {
        // the page-size key is hidden and shared: an earlier test's store may hold a long under it
        AppTestState.clearStatic(KeyValueStore::class.java, "instance")
        val controller = Robolectric.buildActivity(CreatePdfActivity::class.java)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        return controller.get()
    }

    @Test
    fun threeBlankPagesAreWrittenAndOpenInTheViewer() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = openScreen()
        screen.findViewById<View>(R.id.btn_plus).performClick()
        screen.findViewById<View>(R.id.btn_plus).performClick()
        assertEquals("3", screen.findViewById<TextView>(R.id.tv_count).text.toString())

        screen.findViewById<View>(R.id.rop_count).performClick()
        val end = System.currentTimeMillis() + 15_000
        var next = shadowOf(screen).nextStartedActivity
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            next = shadowOf(screen).nextStartedActivity
        }
        assertEquals(JaldeTro2Activity::class.java.name, next!!.component?.className)
        // the viewer's path and from-app extras share one hidden key, so the new file is read from the save folder
        val written = File(PdfHelper.getInstance().saveDir).listFiles()!!.maxBy { it.lastModified() }
        PDDocument.load(written).use { assertEquals(3, it.numberOfPages) }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withoutStorageAccessCreateAsksForItAndWritesNothing() {
        val screen = openScreen()
        val before = File(PdfHelper.getInstance().saveDir).list()?.size ?: 0
        screen.findViewById<View>(R.id.rop_count).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(1350, request.requestCode)
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in request.requestedPermissions)
        assertEquals(before, File(PdfHelper.getInstance().saveDir).list()?.size ?: 0)
        // the permission request is the only screen it starts: no viewer
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).nextStartedActivity.action)
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
