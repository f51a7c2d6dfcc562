/*
 * Robolectric tests of TemplateEditorActivity. Each test opens the editor through its launch
 * method from a plain host activity, after the host has placed a template JSON in the templates
 * folder or pointed a fetch setting at a LocalFileServer. openEditor and waitFor poll the main
 * looper against a 10 s wall-clock deadline. This leaves the editor's background loading and
 * saving time to finish while posted results still run. The tests then drive touches, dialogs, the
 * save flow and the style panel. Access to all files is set through AppOpsManager, and results are
 * checked as item text, undo state, saved-PDF page counts and export-folder file counts.
 */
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
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.dialog.MessageDialog2
import app.util3.ExportFileHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.layOut
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    /**
     * Gives each test a fresh folder, deleted afterwards, to serve as the local server's root.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * One text item, "Jane" in Roboto Regular. Some tests edit this string with replace, so the
     * exact substrings "Roboto" and "\"items\": [" must stay as written.
     */
    private val document = """
        {"meta": {"page": "Resume", "container": {"name": "A4"}},
         "items": [
          {"type": "TEXT", "id": "t1", "name": "title", "x": 20, "y": 30, "width": 200, "height": 30,
           "characters": "Jane", "fontSize": 20, "fontName": {"family": "Roboto", "style": "Regular"},
           "fills": [{"type": "SOLID", "color": {"r": 0, "g": 0, "b": 0}}]}
         ]}
    """.trimIndent()

    /**
     * prepare runs on the host before launch, so the template file or server setting already
     * exists when the editor starts loading.
     */
    private fun openEditor(templateId: String, prepare: (Activity) -> Unit): TemplateEditorActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        prepare(host)
        TemplateEditorActivity.launch(host, templateId, false, 1, "Resume", false)
        // launch is expected to start the editor from the host; the next line asserts that it did.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TemplateEditorActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(TemplateEditorActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // Stops when the editor is ready, when it is finishing (the failure path), or after 10 s.
        // It returns in any of these cases, so callers assert the state they expect.
        while (!activity.isEditorReady && !activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // The sleep gives background threads time, and idle runs whatever they have posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    /** Sets the app's access to all files (the settings page's switch). */
    private fun allFilesAccess(mode: Int) {
        val app = RuntimeEnvironment.getApplication()
        // Makes sure external storage exists, since saving writes there.
        ShadowEnvironment.addExternalDir("storage")
        // Sets the MANAGE_EXTERNAL_STORAGE op for this app's uid and package. MODE_ALLOWED grants
        // it and MODE_ERRORED denies it.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
    }

    /** Opens the editor on a template already downloaded into the templates folder. */
    private fun openDownloaded(templateId: String): TemplateEditorActivity = openEditor(templateId) { host ->
        val dir = TemplateEditorActivity.templatesDir(host).apply { mkdirs() }
        // The file is named by the bare template id, with no extension.
        File(dir, templateId).writeText(document)
    }

    @Test
    fun downloadedTemplateIsLaidOutInTheEditor() {
        val activity = openDownloaded("resume1")
        assertTrue(activity.isEditorReady)
        assertTrue(activity.editorView!!.resumeItems.any { it is TemplateTextView && it.text == "Jane" })
    }

    private fun tap(view: View, x: Float, y: Float, time: Long) {
        // Down and up at the same point, 50 ms apart, form one tap. Callers pass start times
        // seconds apart, so successive taps are far apart in time.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Runs the click handling that the touch events posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tap on the selected text item asks for its text; the typed text goes into the item and the saved PDF is written from it. */
    @Test
    fun tappingATextItemAsksForItsTextWhichIsDrawnAndSaved() {
        // PDFBox needs its resource loader set up before PDDocument.load further down.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication())
        val activity = openDownloaded("resume3")
        val editor = activity.editorView!!
        val item = editor.resumeItems.first { it is TemplateTextView } as TemplateTextView
        // The item's centre in the editor's coordinates, found from its position plus half its
        // content size.
        val x = item.viewX + item.contentWidth / 2f
        val y = item.viewY + item.contentHeight / 2f
        // The first tap selects the item; the second tap on the now-selected item opens the text
        // dialog.
        tap(editor, x, y, 1_000L)
        assertSame(item, editor.selectedView)
        tap(editor, x, y, 5_000L)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Walks the dialog's view tree one level at a time: each step lists the children of the
        // previous level. ifEmpty(null) ends the sequence once a level has no children, and the
        // first EditText found is the input.
        val input = generateSequence(listOf<View>(dialog.window!!.decorView)) { views ->
            views.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<EditText>().first()
        input.setText("John Smith")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("John Smith", item.text)
        // The text change was recorded as an undoable command.
        assertTrue(editor.commandManager.canUndo())

        // Access is granted only now, so the save that follows can write the PDF.
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        activity.findViewById<View>(R.id.template_save).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s until the background save reports where it wrote the file.
        while (activity.savedPdfPath == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One page, since the template fits on a single A4 page.
        PDDocument.load(File(activity.savedPdfPath!!)).use { assertEquals(1, it.numberOfPages) }
    }

    /**
     * Saving without access to all files shows the settings sheet instead: "Open settings" leaves for the
     * settings page, and once access is turned on there the editor opens again (EditorAdListener's check).
     */
    @Test
    fun savingWithoutFilesAccessSendsTheUserToTheSettingsAndComesBackOnceAllowed() {
        // Access is denied before the editor opens, so Save hits the missing-access path.
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        val activity = openDownloaded("resume5")
        activity.findViewById<View>(R.id.template_save).performClick()
        val sheet = activity.sheet!!
        assertTrue(sheet.isShowing)
        // No save has started while the sheet is up.
        assertTrue(!activity.saving)

        // The sheet's primary button, "Open settings".
        sheet.findViewById<View>(R.id.tv_dialog_primary)!!.performClick()
        assertTrue(!sheet.isShowing)
        // The settings intent names no component: it is an implicit intent, not one of this app's
        // activities.
        assertTrue(shadowOf(activity).nextStartedActivity.component == null)
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        // 600 ms of looper time lets the editor's check see the new mode and start itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val again = shadowOf(activity).nextStartedActivity
        assertEquals(TemplateEditorActivity::class.java.name, again.component?.className)
        // The editor relaunches with the same template id, so the same template opens again.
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
        // This button submits the typed text.
        dialog.findViewById<View>(R.id.note_input_dialog_clear_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The new item is left selected.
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
        // The app's own regular font bytes serve as both styles, so both entries are valid font
        // files.
        val ttf = File("src/main/res/font/ss_regular.ttf").readBytes()
        // The zip holds arimo/arimo_regular.ttf and arimo/arimo_bold.ttf under the server root.
        ZipOutputStream(File(root, "arimo.zip").outputStream()).use { zip ->
            for (style in listOf("regular", "bold")) zip.putNextEntry(ZipEntry("arimo/arimo_$style.ttf")).also { zip.write(ttf) }
        }
        // Gives the data directory non-zero block counts, so a StatFs query there reports free
        // space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
        LocalFileServer(root).start().use { server ->
            val activity = openEditor("resume6") { host ->
                File(TemplateEditorActivity.templatesDir(host).apply { mkdirs() }, "resume6").writeText(document.replace("Roboto", "Arimo"))
                // Points font downloads at the local server before the editor opens.
                PrefsHelper.getInstance(host).putString(FontDownloadTask.KEY_BASE_URL, server.baseUrl, false)
            }
            // The zip is unpacked under template/fonts/arimo, and its entries keep their own
            // arimo/ folder, hence the repeated name.
            assertTrue(File(activity.filesDir, "template/fonts/arimo/arimo/arimo_bold.ttf").isFile)
            val item = activity.editorView!!.resumeItems.first { it is TemplateTextView } as TemplateTextView
            // The font info is set after the download, so the test waits for it.
            waitFor { item.fontInfo != null }
            val regular = item.typeface
            activity.editorView!!.selectedView = item
            val style = activity.findViewById<View>(R.id.toolList_TypeItalic)
            // left and top are relative to the button's parent, so the tap lands on its centre in
            // the tool list's coordinates.
            tap(activity.toolList!!, style.left + style.width / 2f, style.top + style.height / 2f, 9_000L)
            assertEquals(View.VISIBLE, activity.stylePanel!!.visibility)
            activity.boldButton!!.performClick()
            // Style 1 is bold, as in Typeface.BOLD; 0 is normal.
            waitFor { item.typefaceStyle == 1 }
            // A different Typeface object shows the bold file was loaded, not just a flag changed.
            assertTrue(item.fontInfo!!.isBold && item.typeface !== regular)
        }
    }

    /**
     * The same 10 s poll as openEditor. It returns without error on timeout, leaving the following
     * asserts to fail.
     */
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
        // The server does hold the template, under its id.
        File(root, "resume2").writeText(document)
        LocalFileServer(root).start().use { server ->
            // The download's request method is a hidden string on this build, so the fetch from the
            // template server (its setting) fails and the editor takes its failure path.
            val activity = openEditor("resume2") { host ->
                PrefsHelper.getInstance(host).putString(TemplateJsonFetcher.KEY_BASE_URL, server.baseUrl, false)
            }
            // The editor closes itself instead of staying open with nothing loaded.
            assertTrue(activity.isFinishing)
            assertEquals(activity.getString(R.string.template_load_failed), ShadowToast.getTextOfLatestToast())
        }
    }

    /** Types new words on the page through the tool list's add-text item (an unsaved edit). */
    private fun addText(activity: TemplateEditorActivity) {
        // addText leaves an unsaved edit, which makes Back ask before leaving.
        activity.findViewById<View>(R.id.template_add_text).performClick()
        activity.inputDialog!!.findViewById<EditText>(R.id.note_input_dialog_input_edit).setText("New line")
        activity.inputDialog!!.findViewById<View>(R.id.note_input_dialog_clear_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Back after typing asks (the back control, then the back key): Save writes the PDF and closes, Discard closes without one. */
    @Test
    fun backAfterTypingAsksToSaveOrDiscard() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        val saved = openDownloaded("resume7")
        addText(saved)
        saved.findViewById<View>(R.id.template_back).performClick()
        // The negative button is labelled Save.
        val ask = ShadowDialog.getLatestDialog() as MessageDialog2
        assertTrue(ask.isShowing && !saved.isFinishing)
        assertEquals(saved.getString(R.string.template_save), ask.negativeButton!!.text)
        ask.negativeButton!!.performClick()
        // The save runs in the background and closes the editor when it is done.
        waitFor { saved.isFinishing }
        PDDocument.load(File(saved.savedPdfPath!!)).use { assertEquals(1, it.numberOfPages) }

        val discarded = openDownloaded("resume8")
        addText(discarded)
        // Sends the key press down and then up, as the hardware back key does.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) discarded.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        val ask2 = ShadowDialog.getLatestDialog() as MessageDialog2
        // The positive button is labelled Discard.
        assertEquals(discarded.getString(R.string.template_exit_discard), ask2.positiveButton!!.text)
        ask2.positiveButton!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The editor closed without writing a PDF and with no save running.
        assertTrue(discarded.isFinishing && discarded.savedPdfPath == null && !discarded.saving)
    }

    /** After a save its panel shows: Open opens the saved PDF in the PDF viewer; after the next save, its close icon closes the editor. */
    @Test
    fun theSavePanelOpensThePdfAndItsCloseIconClosesTheEditor() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        val activity = openDownloaded("resume9")
        activity.findViewById<View>(R.id.template_save).performClick()
        // The result panel appears only after the save finishes.
        waitFor { activity.resultDialog != null }
        activity.resultDialog!!.findViewById<View>(R.id.template_result_open).performClick()
        assertEquals(JaldeTro2Activity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Open clears the panel reference but leaves the editor open.
        assertTrue(activity.resultDialog == null && !activity.isFinishing)

        activity.findViewById<View>(R.id.template_save).performClick()
        waitFor { activity.resultDialog != null }
        // A fresh panel from the second save; its close icon closes the editor.
        activity.resultDialog!!.findViewById<View>(R.id.template_result_close).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Back during a save asks "Stop saving?" and the save waits for the answer: the first word (No) closes the
     * question, the PDF is written and the next Save writes one as the first did; Leave stops the save and closes
     * the editor with no PDF.
     */
    @Test
    fun backDuringASaveAsksWhetherToStop() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        // Runs the stay branch, then the leave branch, each on its own template id so each opens
        // its own file.
        for (stay in listOf(true, false)) {
            val activity = openDownloaded(if (stay) "resume11" else "resume12")
            addText(activity)
            // orEmpty counts a missing or unreadable export folder as empty.
            val before = ExportFileHelper.getExportDir().list().orEmpty().size
            activity.findViewById<View>(R.id.template_save).performClick()
            // Back goes to the loading dialog, since it is the window in front during the save.
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.loadingDialog!!.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
            val ask = ShadowDialog.getLatestDialog() as MessageDialog2
            assertEquals(activity.getString(R.string.template_discard_leave), ask.negativeButton!!.text)
            // One second of looper time with the question open shows that the save is held: still
            // saving, nothing written.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(ask.isShowing && activity.saving && activity.savedPdfPath == null)
            (if (stay) ask.positiveButton else ask.negativeButton)!!.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Stay: not finishing, PDF written. Leave: finishing, no PDF. Either way no save is
            // still running.
            assertTrue(!ask.isShowing && !activity.saving && activity.isFinishing != stay && (activity.savedPdfPath != null) == stay)
            // Staying adds exactly one file to the export folder; leaving adds none.
            assertEquals(if (stay) before + 1 else before, ExportFileHelper.getExportDir().list().orEmpty().size)
            if (!stay) continue
            val first = activity.savedPdfPath
            activity.findViewById<View>(R.id.template_save).performClick()
            // Waits until the path changes to the second save's file.
            waitFor { activity.savedPdfPath != first }
            assertTrue(!activity.isFinishing && activity.resultDialog!!.isShowing && File(activity.savedPdfPath!!).isFile)
            // The second save wrote a new file rather than replacing the first.
            assertEquals(before + 2, ExportFileHelper.getExportDir().list().orEmpty().size)
        }
    }

    /** With the Style panel open on a bold text, tapping a plain text clears the Bold mark. */
    @Test
    fun selectingAPlainTextAfterABoldOneClearsTheBoldMark() {
        val activity = openEditor("resume10") { host ->
            File(TemplateEditorActivity.templatesDir(host).apply { mkdirs() }, "resume10").writeText(document.replace("\"items\": [",
                "\"items\": [" + """{"type": "TEXT", "id": "t2", "name": "head", "x": 20, "y": 120, "width": 200, "height": 30,
                 "characters": "Head", "fontSize": 20, "fontName": {"family": "Roboto", "style": "Bold"}},"""))
        }
        val editor = activity.editorView!!
        val texts = editor.resumeItems.filterIsInstance<TemplateTextView>()
        // Style 1 marks the bold item and style 0 the plain one.
        val bold = texts.first { it.typefaceStyle == 1 }
        val plain = texts.first { it.typefaceStyle == 0 }
        tap(editor, bold.viewX + bold.contentWidth / 2f, bold.viewY + bold.contentHeight / 2f, 1_000L)
        val style = activity.findViewById<View>(R.id.toolList_TypeItalic)
        // Opens the Style panel while the bold item is selected, so the Bold button shows as
        // selected.
        tap(activity.toolList!!, style.left + style.width / 2f, style.top + style.height / 2f, 3_000L)
        assertTrue(activity.boldButton!!.isSelected)
        tap(editor, plain.viewX + plain.contentWidth / 2f, plain.viewY + plain.contentHeight / 2f, 5_000L)
        assertSame(plain, editor.selectedView)
        // Selecting the plain item updates the Bold button to match.
        assertFalse(activity.boldButton!!.isSelected)
    }

    /** A callback handed to applyInsets reads the zoom fitted to the new insets, once the page is laid out in them. */
    @Test
    fun insetsCallbackReadsTheZoomFittedToTheNewInsets() {
        val activity = openDownloaded("resume1")
        val container = activity.containerView!!
        // Lays the activity out first, so fitZoom has a value before the insets change.
        layOut(activity)
        val before = container.fitZoom
        var seen = 0f
        // The second argument is half the container's height. The callback records fitZoom at the
        // moment it is called.
        container.applyInsets(0, container.height / 2) { _: Any? -> seen = container.fitZoom }
        layOut(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // Less room after the insets means a smaller fitted zoom.
        assertTrue(container.fitZoom < before)
        // The callback saw the zoom after the refit, not the old value.
        assertEquals(container.fitZoom, seen)
    }
}
