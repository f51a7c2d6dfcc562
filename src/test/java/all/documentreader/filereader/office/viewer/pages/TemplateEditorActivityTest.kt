package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.lib.templatelib.editor.TemplateTextView
import android.os.Looper
import app.common.PrefsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.files.LocalFileServer
import templates.TemplateJsonFetcher
import java.io.File

/** The template editor, opened from the template list with a template's id. */
@RunWith(RobolectricTestRunner::class)
class TemplateEditorActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val document = """
        {"meta": {"page": "Resume", "container": {"name": "A4"}},
         "items": [
          {"type": "TEXT", "id": "t1", "name": "title", "x": 20, "y": 30, "width": 200, "height": 30,
           "characters": "Jane", "fontSize": 20, "fontName": {"family": "Roboto", "style": "Regular"},
           "fills": [{"type": "SOLID", "color": {"r": 0, "g": 0, "b": 0}}]}
         ]}
    """.trimIndent()

    private fun openEditor(templateId: String, prepare: (Activity) -> Unit): TemplateEditorActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        prepare(host)
        TemplateEditorActivity.launch(host, templateId, false, 1, "Resume", false)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TemplateEditorActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(TemplateEditorActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isEditorReady && !activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun downloadedTemplateIsLaidOutInTheEditor() {
        val activity = openEditor("resume1") { host ->
            val dir = TemplateEditorActivity.templatesDir(host).apply { mkdirs() }
            File(dir, "resume1").writeText(document)
        }
        assertTrue(activity.isEditorReady)
        assertTrue(activity.editorView!!.resumeItems.any { it is TemplateTextView && it.text == "Jane" })
    }

    @Test
    fun templateNotYetDownloadedClosesTheEditorWithAMessage() {
        val root = folder.newFolder()
        File(root, "resume2").writeText(document)
        LocalFileServer(root).start().use { server ->
            // The download's request method is a hidden string on this build, so the fetch from the
            // template server (its setting) fails and the editor takes its failure path.
            val activity = openEditor("resume2") { host ->
                PrefsHelper.getInstance(host).putString(TemplateJsonFetcher.KEY_BASE_URL, server.baseUrl, false)
            }
            assertTrue(activity.isFinishing)
            assertEquals(activity.getString(R.string.template_load_failed), ShadowToast.getTextOfLatestToast())
        }
    }
}
