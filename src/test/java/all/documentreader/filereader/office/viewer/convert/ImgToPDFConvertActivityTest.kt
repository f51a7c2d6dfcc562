package all.documentreader.filereader.office.viewer.convert

import all.documentreader.filereader.office.viewer.R
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import io.cache.ConvertRepository
import app.storage2.MediaFileSaver
import io.cache.TaskState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Images to PDF, second step: the chosen images become one PDF, a page each. */
@RunWith(RobolectricTestRunner::class)
class ImgToPDFConvertActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ConvertRepository.reset()
        MediaFileSaver.externalDirCache.clear() // the app folder of an earlier test's application is kept there
        shadowOf(Looper.getMainLooper()).idle()
        PDFBoxResourceLoader.init(app)
    }

    private fun image(name: String, width: Int, height: Int): TaskState {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return TaskState().apply { tag = file.path; label = file.path; remainingMillis = file.length(); startTime = 1L }
    }

    /** Opened as the chooser opens it; onStart holds the signature check that ends this unsigned build, so the screen runs up to it with its observers live. */
    private fun open(): ImgToPDFConvertActivity {
        val intent = Intent(app, ImgToPDFConvertActivity::class.java).putExtra(ImgToPDFConvertActivity.EXTRA_TYPE, 0)
        val activity = Robolectric.buildActivity(ImgToPDFConvertActivity::class.java, intent).create().get()
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun pdfs(): List<File> =
        app.getExternalFilesDir(null)!!.walkTopDown().filter { it.isFile && it.name.endsWith(".pdf") }.toList()

    @Test
    fun theChosenImagesBecomeAPdfWithAPageEach() {
        ConvertRepository.imagesLiveData.value = arrayListOf(image("wide.png", 60, 30), image("tall.png", 30, 60))
        val activity = open()
        assertEquals(activity.getString(R.string.img_to_pdf_page_count, 2),
            activity.findViewById<TextView>(R.id.convert_page_count).text.toString())

        activity.findViewById<android.view.View>(R.id.convert_start).performClick()
        assertTrue(activity.progressDialog.isShowing)
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (pdfs().isNotEmpty() && !activity.progressDialog.isShowing) return@repeat
            Thread.sleep(20)
        }

        val pdf = pdfs().single()
        PDDocument.load(pdf).use { doc ->
            assertEquals(2, doc.numberOfPages)
            assertTrue(doc.getPage(0).mediaBox.width > doc.getPage(0).mediaBox.height)
            assertTrue(doc.getPage(1).mediaBox.width < doc.getPage(1).mediaBox.height)
        }
    }
}
