package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.app.AppOpsManager
import android.lib.templatelib.editor.TemplateTextView
import android.os.Environment
import android.os.Looper
import app.fontdownload.FontDownloadTask
import app.common.PrefsHelper
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import server.files.LocalFileServer
import templates.TemplateJsonFetcher
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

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

    /** Sets the app's access to all files (the settings page's switch). */
    private fun allFilesAccess(mode: Int) {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
    }

    /** Opens the editor on a template already downloaded into the templates folder. */
    private fun openDownloaded(templateId: String): TemplateEditorActivity = openEditor(templateId) { host ->
        val dir = TemplateEditorActivity.templatesDir(host).apply { mkdirs() }
        File(dir, templateId).writeText(document)
    }

    @Test
    fun downloadedTemplateIsLaidOutInTheEditor() {
        val activity = openDownloaded("resume1")
        assertTrue(activity.isEditorReady)
        assertTrue(activity.editorView!!.resumeItems.any { it is TemplateTextView && it.text == "Jane" })
    }

    private fun tap(view: View, x: Float, y: Float, time: Long) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tap on the selected text item asks for its text; the typed text goes into the item and the saved PDF is written from it. */
    @Test
    fun tappingATextItemAsksForItsTextWhichIsDrawnAndSaved() {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication())
        val activity = openDownloaded("resume3")
        val editor = activity.editorView!!
        val item = editor.resumeItems.first { it is TemplateTextView } as TemplateTextView
        val x = item.viewX + item.contentWidth / 2f
        val y = item.viewY + item.contentHeight / 2f
        tap(editor, x, y, 1_000L)
        assertSame(item, editor.selectedView)
        tap(editor, x, y, 5_000L)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val input = generateSequence(listOf<View>(dialog.window!!.decorView)) { views ->
            views.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first()
        input.setText("John Smith")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("John Smith", item.text)
        assertTrue(editor.commandManager.canUndo())

        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        activity.findViewById<View>(R.id.template_save).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.savedPdfPath == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        PDDocument.load(File(activity.savedPdfPath!!)).use { assertEquals(1, it.numberOfPages) }
    }

    /**
     * Saving without access to all files shows the settings sheet instead: "Open settings" leaves for the
     * settings page, and once access is turned on there the editor opens again (EditorAdListener's check).
     */
    @Test
    fun savingWithoutFilesAccessSendsTheUserToTheSettingsAndComesBackOnceAllowed() {
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        val activity = openDownloaded("resume5")
        activity.findViewById<View>(R.id.template_save).performClick()
        val sheet = activity.sheet!!
        assertTrue(sheet.isShowing)
        assertTrue(!activity.saving)

        sheet.findViewById<View>(R.id.tv_dialog_primary)!!.performClick()
        assertTrue(!sheet.isShowing)
        assertTrue(shadowOf(activity).nextStartedActivity.component == null)
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val again = shadowOf(activity).nextStartedActivity
        assertEquals(TemplateEditorActivity::class.java.name, again.component?.className)
        assertEquals("resume5", again.getStringExtra(TemplateEditorActivity.EXTRA_TEMPLATE_ID))
    }

    /** The tool list's add-text item opens the note input; the submitted words become a new, selected text item. */
    @Test
    fun addTextAsksForWordsThatBecomeANewTextItem() {
        val activity = openDownloaded("resume4")
        activity.findViewById<View>(R.id.template_add_text).performClick()
        val dialog = activity.inputDialog!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.note_input_dialog_input_edit).setText("New line")
        dialog.findViewById<View>(R.id.note_input_dialog_clear_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val added = activity.editorView!!.selectedView as TemplateTextView
        assertEquals("New line", added.text)
        assertTrue(activity.editorView!!.commandManager.canUndo())
    }

    /**
     * A text's font that the device lacks is downloaded from the font server when the template opens
     * (its zip unpacked under the app's fonts), so Style → Bold loads the bold file and changes the typeface.
     */
    @Test
    fun openingDownloadsTheTextsFontSoThatBoldChangesItsTypeface() {
        val root = folder.newFolder()
        val ttf = File("src/main/res/font/ss_regular.ttf").readBytes()
        ZipOutputStream(File(root, "arimo.zip").outputStream()).use { zip ->
            for (style in listOf("regular", "bold")) zip.putNextEntry(ZipEntry("arimo/arimo_$style.ttf")).also { zip.write(ttf) }
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        LocalFileServer(root).start().use { server ->
            val activity = openEditor("resume6") { host ->
                File(TemplateEditorActivity.templatesDir(host).apply { mkdirs() }, "resume6").writeText(document.replace("Roboto", "Arimo"))
                PrefsHelper.getInstance(host).putString(FontDownloadTask.KEY_BASE_URL, server.baseUrl, false)
            }
            assertTrue(File(activity.filesDir, "template/fonts/arimo/arimo/arimo_bold.ttf").isFile)
            val item = activity.editorView!!.resumeItems.first { it is TemplateTextView } as TemplateTextView
            waitFor { item.fontInfo != null }
            val regular = item.typeface
            activity.editorView!!.selectedView = item
            val style = activity.findViewById<View>(R.id.toolList_TypeItalic)
            tap(activity.toolList!!, style.left + style.width / 2f, style.top + style.height / 2f, 9_000L)
            assertEquals(View.VISIBLE, activity.stylePanel!!.visibility)
            activity.boldButton!!.performClick()
            waitFor { item.typefaceStyle == 1 }
            assertTrue(item.fontInfo!!.isBold && item.typeface !== regular)
        }
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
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
