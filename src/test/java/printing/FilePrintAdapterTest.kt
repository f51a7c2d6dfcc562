/*
 * Checks FilePrintAdapter, which hands a file on disk to the print framework as one document.
 * onLayout reports the file's name and the document content type, and onWrite copies the file byte
 * for byte into the print job's descriptor and reports all pages. When the file is missing, the
 * write fails and reports no pages.
 */
package printing

import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class FilePrintAdapterTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Records what the adapter reports, so the test can check it once the write returns.
     */
    private class WriteResult : PrintDocumentAdapter.WriteResultCallback() {
        var pages: Array<PageRange>? = null
        var error: CharSequence? = null
        var failed = false
        override fun onWriteFinished(pages: Array<PageRange>) { this.pages = pages }
        override fun onWriteFailed(error: CharSequence?) { failed = true; this.error = error }
    }

    /**
     * The stream is closed when onWrite returns, so the adapter writes before returning; the
     * result is read only afterwards.
     */
    private fun write(adapter: FilePrintAdapter, out: File): WriteResult {
        val result = WriteResult()
        // The print service's end of the job: a descriptor over a plain file.
        FileOutputStream(out).use { adapter.onWrite(arrayOf(PageRange.ALL_PAGES), ParcelFileDescriptor(it.fd), null, result) }
        return result
    }

    @Test
    fun printJobGetsTheFileAsOneDocument() {
        // The bytes only need to be copied, so a short body that starts with a PDF header is
        // enough.
        val doc = folder.newFile("report.pdf").apply { writeBytes("%PDF-1.4 body".toByteArray()) }
        val adapter = FilePrintAdapter(doc.absolutePath)

        var info: PrintDocumentInfo? = null
        // The layout is asked with no attributes, cancellation signal or extras; the callback
        // still hears the document info.
        adapter.onLayout(null, null, null, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(i: PrintDocumentInfo, changed: Boolean) { info = i }
        }, null)
        assertNotNull(info)
        assertEquals("report.pdf", info!!.name)
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, info!!.contentType)

        val out = File(folder.root, "job.bin")
        val result = write(adapter, out)
        assertArrayEquals(arrayOf(PageRange.ALL_PAGES), result.pages)
        // The job file matches the source byte for byte.
        assertArrayEquals(doc.readBytes(), out.readBytes())
    }

    @Test
    fun aFileThatIsGoneFailsTheJob() {
        // The path names a file that was never created.
        val result = write(FilePrintAdapter(File(folder.root, "gone.pdf").absolutePath), File(folder.root, "job.bin"))
        assertEquals(true, result.failed)
        assertEquals(null, result.pages)
    }
}
