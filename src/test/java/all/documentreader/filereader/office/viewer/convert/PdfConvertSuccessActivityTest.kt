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
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.children
import app.ui.dialogs.RenameDialog
import io.cache.ConvertRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The conversion's last page: the written PDF's name and what to do with it next. */
@RunWith(RobolectricTestRunner::class)
class PdfConvertSuccessActivityTest {
    private lateinit var host: Activity

    @Before
    fun setUp() {
        ConvertRepository.reset()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun showsTheWrittenPdfsName() {
        val pdf = File(host.cacheDir, "Scan 1.pdf").apply { writeText("%PDF-1.4") }
        PdfConvertSuccessActivity.openResult(host, pdf, Pair(true, ""), false)
        val intent = shadowOf(host).nextStartedActivity

        val activity = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, intent).setup().get()

        assertEquals("Scan 1.pdf", activity.fileNameText?.text.toString())
        assertEquals(listOf(pdf.absolutePath), ConvertRepository.getConvertedFiles().map { it.path })
    }

    /** Rename ('Market prices' to 'Market prices June') leaves the renamed file alone on disk. */
    @Test
    fun renameLeavesOnlyTheRenamedFile() {
        val folder = File(host.cacheDir, "out").apply { mkdirs() }
        PdfConvertSuccessActivity.openResult(host, File(folder, "Market prices.pdf").apply { writeText("%PDF-1.4") }, Pair(true, ""), false)
        val activity = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        activity.openFolderButton!!.performClick() // Rename
        val dialog = ShadowDialog.getLatestDialog() as RenameDialog
        dialog.nameInput!!.setText("Market prices June")
        dialog.findViewById<View>(R.id.__id_text_action)!!.performClick()

        assertEquals("Market prices June.pdf", activity.fileNameText?.text.toString())
        assertEquals(listOf("Market prices June.pdf"), folder.list()!!.toList())
    }

    /** Each control that the page wires shows its word, apart from the others; Rename opens its dialog and Share its chooser. */
    @Test
    @Config(application = ProApplication::class)
    fun eachControlShowsItsWordApartAndRenameAndShareReachTheirHandlers() {
        AppTestState.freshFolders()
        // FileProvider keeps the folders of an earlier test's application: the share reads this one's
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        shadowOf(host.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val pdf = File(host.cacheDir, "Scan 1.pdf").apply { writeText("%PDF-1.4") }
        PdfConvertSuccessActivity.openResult(host, pdf, Pair(true, ""), false)
        val activity = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        layOut(activity)

        fun hasWord(v: View): Boolean = (v as? TextView)?.text?.isNotEmpty()
            ?: ((v as? ImageView)?.drawable != null || (v as? ViewGroup)?.children?.any { it.isShown && hasWord(it) } == true)
        val controls = with(activity) { listOf(backButton, openFolderButton, shareButton, historyButton, compressButton, mergeButton, convertButton, editButton, scanButton, settingsButton) }
        val bounds = controls.map { v -> assertTrue(v!!.isShown && v.width > 0 && hasWord(v)); Rect().also { v.getGlobalVisibleRect(it) } }
        bounds.forEachIndexed { i, a -> bounds.drop(i + 1).forEach { b -> assertFalse("$a covers $b", Rect.intersects(a, b)) } }

        activity.openFolderButton!!.performClick() // Rename
        assertTrue((ShadowDialog.getLatestDialog() as RenameDialog).isShowing)
        activity.historyButton!!.performClick() // Share: the chooser (the send intent's action is hidden)
        assertTrue(awaitMain { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
    }
}
