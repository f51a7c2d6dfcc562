/*
 * Checks the file picker against files fed straight into the scanned-file store. setUp resets the
 * app state, scan writes each named file under external storage and registers it, and open starts
 * the picker with type 2 through its full lifecycle. The test then waits for the list to fill,
 * types into the search box and reads the adapter and the empty-state views.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import loadfile.FileRepoState
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The file picker lists the scanned files of its type; typing a name keeps the files that match. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class FileChooseActivityTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts from reset state, so files registered by an earlier test don't appear
        // in the list.
        AppTestState.freshAppState(context)
    }

    private fun scan(vararg names: String) {
        val root = Environment.getExternalStorageDirectory().apply { mkdirs() }
        // The file watcher reports each new file to the scanned-file list.
        names.forEach { FileRepoState.get(context).addFile(File(root, it).apply { writeText("x") }) }
    }

    private fun open() = Robolectric.buildActivity(
        FileChooseActivity::class.java,
        Intent(context, FileChooseActivity::class.java).putExtra("", 2)
    ).setup().get()

    @Test
    fun listsPdfFilesAndTypingFiltersThem() {
        scan("notes.pdf", "budget.pdf", "plan.docx")
        val activity = open()
        // The list fills after setup, so the test polls instead of asserting at once.
        AppTestState.waitUntil { activity.fileAdapter?.items?.isNotEmpty() == true }
        // Sorted because only membership is checked; plan.docx is left out as not of the picker's
        // type.
        assertEquals(listOf("budget.pdf", "notes.pdf"), activity.fileAdapter!!.items.map { it.name }.sorted())

        // Upper-case "NOT" still keeps notes.pdf, so the name match ignores case.
        activity.findViewById<EditText>(R.id.search_input).setText("NOT")
        assertEquals(listOf("notes.pdf"), activity.fileAdapter!!.items.map { it.name })
        // No name contains "zzz", so the empty notice replaces the list.
        activity.findViewById<EditText>(R.id.search_input).setText("zzz")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.file_list_empty).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recycler_view).visibility)
    }
}
