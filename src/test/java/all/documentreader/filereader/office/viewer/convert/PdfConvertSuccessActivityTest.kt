package all.documentreader.filereader.office.viewer.convert

import android.app.Activity
import io.cache.ConvertRepository
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
}
