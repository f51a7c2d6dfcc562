package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdState
import android.content.Intent
import android.os.Looper
import model.FileItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import all.documentreader.filereader.office.viewer.R
import android.widget.TextView
import app.dialog.PromptDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The print tool's file chooser (mode 2, as the tools' permission step opens it): a file gone from the disk isn't printed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class FileChooseActivityPrintTest {
    @Test
    fun aFileThatIsGoneIsNotPrinted() {
        val context = RuntimeEnvironment.getApplication()
        AppTestState.freshFolders(context)
        AdState.getInstance(context).suppressNextAd = false // another test's print may have set it
        val intent = Intent(context, FileChooseActivity::class.java).putExtra(FileChooseActivity.EXTRA_FILE_TYPE, 2)
        val activity = Robolectric.buildActivity(FileChooseActivity::class.java, intent).setup().get()
        val gone = File(context.cacheDir, "gone.pdf")
        activity.onFileItemClickFile(FileItem().apply { path = gone.path; name = gone.name; type = 1 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // the "damaged or gone" notice (a string under its numeric id) resolves, and no print job starts:
        // the print step would keep the next ad away. (ToastUtils creates no Toast, so the notice itself never shows.)
        assertFalse(AdState.getInstance(activity).suppressNextAd)
        assertFalse(activity.isFinishing)
    }

    /** A folder picked: its notice sheet holds Back, so its OK, shown with its word, is the way out. */
    @Test
    fun aFolderPickedShowsANoticeThatItsOkCloses() {
        val context = RuntimeEnvironment.getApplication()
        AppTestState.freshFolders(context)
        val intent = Intent(context, FileChooseActivity::class.java).putExtra(FileChooseActivity.EXTRA_FILE_TYPE, 2)
        val activity = Robolectric.buildActivity(FileChooseActivity::class.java, intent).setup().get()
        activity.onFileItemClickFile(FileItem().apply { path = context.cacheDir.path; name = context.cacheDir.name; type = 1 })
        val sheet = ShadowDialog.getLatestDialog() as PromptDialog
        assertTrue(sheet.isShowing)
        val ok = sheet.findViewById<TextView>(R.id.Qc0)!!
        assertEquals(context.getString(R.string.ok), ok.text.toString())
        ok.performClick()
        assertFalse(sheet.isShowing)
    }
}
