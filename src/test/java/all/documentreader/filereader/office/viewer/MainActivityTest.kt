package all.documentreader.filereader.office.viewer

import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import android.os.Environment
import android.os.Looper
import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.app.b.db.AppDatabase
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import loadfile.FileRepoState

/** The main screen's home page renames a file of the scanned list (the rename dialog's answer). */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class MainActivityTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // ProApplication's WebView lock step (its paths hidden) turns the empty data folder into a file.
        context.dataDir.let { if (it.isFile) { it.delete(); it.mkdirs() } }
        ShadowEnvironment.addExternalDir("storage")
        AppDatabase.instance = null
        DBDataRepo::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        LoadFileRepo.instance = null
    }

    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun homeRenamesAScannedFile() {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val draft = File(root, "draft.pdf").apply { writeText("pdf") }
        val repo = LoadFileRepo.getInstance(context)
        FileRepoState.get(context).addFile(draft)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.homeFragment!!

        val item = repo.getFileModelByPath(draft.path)!!
        home.onRename("final.pdf", item)
        waitUntil { File(root, "final.pdf").exists() }
        assertTrue(File(root, "final.pdf").exists())
        assertFalse(draft.exists())
    }
}
