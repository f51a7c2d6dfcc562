package all.documentreader.filereader.office.viewer.widget

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.pages.WidgetDispatchActivity
import android.os.Environment
import androidx.appcompat.app.b.DBDataRepo
import androidx.core.content.pm.ShortcutManagerCompat
import app.file.model.SavePageFileModel
import loadfile.FileRepoState
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import java.io.File

/**
 * The file menu's add-to-home entry (its key is hidden, so the test runs the handler it calls): the
 * pin request carries the file's label and the widget dispatcher's intent, and once the launcher
 * reports the new pinned shortcut the file's shortcut id is recorded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class ShortcutHelperTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTestState.freshAppState(context)
    }

    private val file get() = File(Environment.getExternalStorageDirectory(), "plan.pdf")

    /** plan.pdf in the file index and the home screen open, with drawing over other apps allowed. */
    private fun openHomeWithThePlan(): ActivityController<MainActivity> {
        file.apply { parentFile!!.mkdirs(); writeText("pdf") }
        FileRepoState.get(context).addFile(file)
        ShadowSettings.setCanDrawOverlays(true)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun pinRequestCarriesTheFileAndTheNewShortcutIsRecorded() {
        val controller = openHomeWithThePlan()
        val activity = controller.get()
        val item = LoadFileRepo.getInstance(context).getFileModelByPath(file.path)!!

        ShortcutHelper().pinShortcut(activity, item)
        val pinned = ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        assertEquals(listOf("plan.pdf"), pinned.map { it.shortLabel.toString() })
        assertEquals(WidgetDispatchActivity::class.java.name, pinned.single().intent.component?.className)

        // Back from the launcher's pin prompt: the helper compares the pinned shortcuts with those before.
        controller.pause().resume()
        val repo = DBDataRepo.getInstance(context)
        AppTestState.waitUntil { repo.getSavePageFileIds(file.path).isNotEmpty() }
        assertEquals(listOf(pinned.single().id.toLong()), repo.getSavePageFileIds(file.path))
    }

    /** A file whose shortcut row is kept with no ids left: the new pin's id is recorded in it. */
    @Test
    fun theNewShortcutIsRecordedInTheFilesRowWithNoIds() {
        val controller = openHomeWithThePlan()
        val activity = controller.get()
        val repo = DBDataRepo.getInstance(context)
        repo.savePageFiles.add(SavePageFileModel(filePath = file.path, currentPage = repo.noId))

        ShortcutHelper().pinShortcut(activity, LoadFileRepo.getInstance(context).getFileModelByPath(file.path)!!)
        val pinned = ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        controller.pause().resume()
        AppTestState.waitUntil { repo.getSavePageFileIds(file.path).isNotEmpty() }
        assertEquals(listOf(pinned.single().id.toLong()), repo.getSavePageFileIds(file.path))
    }
}
