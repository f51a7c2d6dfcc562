package all.documentreader.filereader.office.viewer.wps.notsupport

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.core2.AppHelper
import app.dialog.NoticeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import all.documentreader.filereader.office.viewer.wps.testDir
import java.io.File

/** A file of a kind no viewer reads: its name shows, the notice's check ends the start, its controls have words, the button leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class NotSupportFile2ActivityTest {
    private val dir = testDir()
    @get:Rule val exitTrap = ExitTrap()

    @Test
    fun unsupportedFileShowsItsNameAndANotice() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(dir, "song.xyz").apply { writeText("?") }
        val intent = Intent(app, NotSupportFile2Activity::class.java).putExtra(AppHelper.decodeString("", ""), file.path)
        val controller = Robolectric.buildActivity(NotSupportFile2Activity::class.java, intent)
        // building the notice runs the app's signature check, which ends the start on this unsigned build
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val activity = controller.get()

        assertEquals("song.xyz", activity.findViewById<TextView>(R.id.tvFileName).text.toString())
        // the notice as the screen builds it; its own check ends its set-up once its controls are bound
        val notice = NoticeDialog(activity, null)
        exitTrap.exited = false
        assertTrue(exitTrap.endedByCheck { notice.setUpContent() })
        assertEquals(listOf("Got it", "OK"), listOf(R.id.dialog_enable, R.id.dialog_confirm).map { notice.findViewById<TextView>(it)!!.text.toString() })
        activity.findViewById<View>(R.id.btnSelect).performClick()
        assertTrue(activity.isFinishing)
    }
}
