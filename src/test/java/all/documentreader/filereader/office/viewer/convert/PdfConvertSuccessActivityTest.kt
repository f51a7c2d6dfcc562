/*
 * Tests the screen shown after a conversion, which displays the written PDF's name and offers
 * rename, share and open. Each test writes a small file whose only text is a PDF header. It calls
 * PdfConvertSuccessActivity.openResult on a plain host activity, reads the intent that call
 * started back from the host's shadow, and builds the real screen from that intent. Each test
 * clicks the screen's buttons, then checks the dialogs, toasts, started intents and files on disk
 * that follow.
 */
package all.documentreader.filereader.office.viewer.convert

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.layOut
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.children
import app.storage2.ToastUtil
import app.ui.dialogs.RenameDialog
import io.cache.ConvertRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The conversion's last page: the written PDF's name and what to do with it next. */
@RunWith(RobolectricTestRunner::class)
class PdfConvertSuccessActivityTest {
    private lateinit var host: Activity

    @Before
    fun setUp() {
        // Clears the converted-file list, so the single-entry assertion in showsTheWrittenPdfsName
        // sees only this test's file.
        ConvertRepository.reset()
        AppTestState.freshFolders()
        // A bare Activity is enough as host: it only calls openResult and records the started
        // intent.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun showsTheWrittenPdfsName() {
        val pdf = File(host.cacheDir, "Scan 1.pdf").apply { writeText("%PDF-1.4") }
        // Robolectric does not launch the started screen, so nextStartedActivity is taken and
        // handed to a controller instead.
        PdfConvertSuccessActivity.openResult(host, pdf, Pair(true, ""), false)
        val intent = shadowOf(host).nextStartedActivity

        val activity = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, intent).setup().get()

        assertEquals("Scan 1.pdf", activity.fileNameText?.text.toString())
        // The screen's start leaves exactly one converted entry, whose path is the written file's
        // absolute path.
        assertEquals(listOf(pdf.absolutePath), ConvertRepository.getConvertedFiles().map { it.path })
    }

    /** Rename ('Market prices' to 'Market prices June') leaves the renamed file alone on disk. */
    @Test
    fun renameLeavesOnlyTheRenamedFile() {
        // A dedicated subfolder keeps the cache folder's other files out of the folder listing
        // checked at the end.
        val folder = File(host.cacheDir, "out").apply { mkdirs() }
        PdfConvertSuccessActivity.openResult(host, File(folder, "Market prices.pdf").apply { writeText("%PDF-1.4") }, Pair(true, ""), false)
        val activity = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // On this screen, openFolderButton is the control that opens the rename dialog.
        activity.openFolderButton!!.performClick() // Rename
        val dialog = ShadowDialog.getLatestDialog() as RenameDialog
        assertEquals(listOf("Rename", "Cancel"), listOf(R.id.__id_text_action, R.id.__id_cancel).map { dialog.findViewById<TextView>(it)!!.text.toString() })
        // The clear button must be on screen and show an icon, not just exist.
        assertTrue(dialog.clearButton!!.isShown && (dialog.clearButton as ImageView).drawable != null)
        dialog.nameInput!!.setText("Market prices June")
        dialog.findViewById<View>(R.id.__id_text_action)!!.performClick()

        assertEquals("Market prices June.pdf", activity.fileNameText?.text.toString())
        // Listing the folder proves both things: the old name is gone and no copy was left beside
        // the new one.
        assertEquals(listOf("Market prices June.pdf"), folder.list()!!.toList())
    }

    /** Each control that the page wires shows its word, apart from the others; Rename opens its dialog and Share its chooser. */
    @Test
    @Config(application = ProApplication::class)
    fun eachControlShowsItsWordApartAndRenameAndShareReachTheirHandlers() {
        // FileProvider keeps the folders of an earlier test's application: the share reads this one's
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        shadowOf(host.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val pdf = File(host.cacheDir, "Scan 1.pdf").apply { writeText("%PDF-1.4") }
        PdfConvertSuccessActivity.openResult(host, pdf, Pair(true, ""), false)
        val activity = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Without a layout pass, widths stay 0 and visible rects are empty, so the size and
        // overlap checks below would fail.
        layOut(activity)

        // A TextView counts only by its own text, so a TextView with empty text fails even if it
        // carries a drawable. Other views count if they are an ImageView with a drawable, or a
        // group with any shown descendant that passes.
        fun hasWord(v: View): Boolean = (v as? TextView)?.text?.isNotEmpty()
            ?: ((v as? ImageView)?.drawable != null || (v as? ViewGroup)?.children?.any { it.isShown && hasWord(it) } == true)
        val controls = with(activity) { listOf(backButton, openFolderButton, shareButton, historyButton, compressButton, mergeButton, convertButton, editButton, scanButton, settingsButton) }
        // Each control must be shown, have a positive width and pass hasWord before its on-screen
        // rect is recorded.
        val bounds = controls.map { v -> assertTrue(v!!.isShown && v.width > 0 && hasWord(v)); Rect().also { v.getGlobalVisibleRect(it) } }
        // Compares each pair once (10 controls give 45 pairs). Rect.intersects uses strict
        // comparisons, so controls that only share an edge still pass.
        bounds.forEachIndexed { i, a -> bounds.drop(i + 1).forEach { b -> assertFalse("$a covers $b", Rect.intersects(a, b)) } }

        activity.openFolderButton!!.performClick() // Rename
        assertTrue((ShadowDialog.getLatestDialog() as RenameDialog).isShowing)
        // historyButton is the control wired to share.
        activity.historyButton!!.performClick() // Share: the chooser (the send intent's action is hidden)
        // peekNextStartedActivity reads the queued intent without removing it, so awaitMain can
        // check it again on each try.
        assertTrue(awaitMain { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
    }

    /**
     * Shared by the tests below: the same openResult call and controller steps as above, returning
     * the built screen.
     */
    private fun openResult(pdf: File): PdfConvertSuccessActivity {
        PdfConvertSuccessActivity.openResult(host, pdf, Pair(true, ""), false)
        return Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Open of a result that was removed meanwhile: the app's toast, posted on the handler that the start gives it, says so. */
    @Test
    @Config(application = ProApplication::class)
    fun openingARemovedResultToastsThatTheFileIsGone() {
        val pdf = File(host.cacheDir, "Scan 1.pdf").apply { writeText("%PDF-1.4") }
        val activity = openResult(pdf)
        // Deleted after the screen is built, so the screen still holds the path when Open is
        // pressed.
        pdf.delete()
        activity.convertButton!!.performClick() // Open
        // Read right after the click, from the custom toast view's text field, before the main
        // looper runs.
        assertEquals("The file does not exist", ToastUtil.currentToast?.view?.findViewById<TextView>(R.id.toastTv)?.text.toString())
        // Running the looper lets the posted show happen; only then does Robolectric record the
        // toast as shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertSame(ToastUtil.currentToast, ShadowToast.getLatestToast())
    }

    @Test
    @Config(application = ProApplication::class)
    fun renamingToATakenNameSaysTheNameExists() {
        val pdf = File(host.cacheDir, "Scan 1.pdf").apply { writeText("%PDF-1.4") }
        // A second file in the same folder whose name, once .pdf is added, matches the name typed
        // below.
        File(host.cacheDir, "Scan 2.pdf").writeText("%PDF-1.4")
        openResult(pdf).openFolderButton!!.performClick() // Rename
        val dialog = ShadowDialog.getLatestDialog() as RenameDialog
        dialog.nameInput!!.setText("Scan 2")
        dialog.findViewById<View>(R.id.__id_text_action)!!.performClick()
        assertEquals("A file with this name already exists", dialog.errorText!!.text.toString())
        // On a name clash the dialog stays open with its error text, and no rename takes place.
        assertTrue(dialog.isShowing)
    }
}
