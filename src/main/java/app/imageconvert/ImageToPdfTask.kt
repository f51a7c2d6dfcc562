/*
 * Turns picked images into the pages of one PDF, saves it, and reports the result on the main
 * thread. convertImage decodes one image, re-encodes it as JPEG and draws it centered and
 * aspect-fitted on a page oriented like the image, then stores the page with its index in a shared
 * Vector. writePdf sorts those pages by index, writes the file to the app cache folder and hands
 * it to MediaFileSaver with this task as listener. Any failure goes through reportError, which
 * sets the shared cancelled flag and stops the executor, so later page conversions and writePdf
 * return without doing work.
 */
package app.imageconvert

import pdfnames.PdfPageSize
import pdfdoc.PdfDocumentWriter
import pdfdoc.PdfPage
import pdfdoc.PdfPageContent
import pdfgeom.PageSize
import pdfmode.ImageScaleMode
import pdfimage.ImageDrawable
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import app.core2.AppHelper
import app.dispatch4.DispatchRunnable
import app.storage2.BitmapLoader
import app.storage2.MediaFileSaver
import app.ui.callback.ConvertListener
import io.cache.TaskState
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import java.util.Vector
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import worker.TaskDispatcher

class ImageToPdfTask : ConvertListener{
    var activity: ImgToPDFConvertActivity? = null

    var executor: ThreadPoolExecutor? = null
    /**
     * Vector synchronizes each call; pages arrive in whatever order convertImage calls finish,
     * which is why writePdf sorts them by index.
     */
    private val entries = Vector<PdfEntry>()
    /**
     * Set by cancelAll and never reset here; once true, convertImage and writePdf return at once.
     */
    @JvmField val cancelled = AtomicBoolean(false)
    @JvmField val successCount = AtomicInteger(0)
    @JvmField val pendingCount = AtomicInteger(0)

    /**
     * Bound to the main looper so results posted by onFileReady and reportError run on the UI
     * thread.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    fun convertImage(
        activity: ImgToPDFConvertActivity,
        pdfDoc: PdfDocumentWriter,
        index: Int,
        taskState: TaskState
    ) {
        try {
            if (cancelled.get()) return
            val imagePath = taskState.label
            // A null decode becomes an exception carrying the path, so the catch below reports it
            // like any other failure.
            val bitmap = with(BitmapLoader) { imagePath.decodeScaledBitmap(activity) } ?: throw IllegalStateException(imagePath)
            ByteArrayOutputStream().use { baos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG,80,baos)
                val jpegInputStream = ByteArrayInputStream(baos.toByteArray())
                    jpegInputStream.use {  jpgis ->
                    val width = if (bitmap.width > bitmap.height) {
                        PageSize.STANDARD.height
                    } else {
                        PageSize.STANDARD.width
                    }
                    val height = if (bitmap.width > bitmap.height) {
                        PageSize.STANDARD.width
                    } else {
                        PageSize.STANDARD.height
                    }
                    val ps = PageSize(width, height, 0)
                    val page = PdfPage(ps)
                    val imageW: Float
                    val imageH: Float
                    // If the image is relatively wider than the page, fill the width and shrink
                    // the height, else fill the height; for example a 4000 by 3000 image on an 842
                    // by 595 page has ratio 1.333, not above 1.415, so imageH is 595 and imageW is
                    // 793.3.
                    if ((1.0f * bitmap.width / bitmap.height) > 1.0f * ps.width / ps.height) {
                        imageW = ps.width
                        imageH = imageW / (1.0f * bitmap.width / bitmap.height)
                    } else {
                        imageH = ps.height
                        imageW = imageH * (1.0f * bitmap.width / bitmap.height)
                    }
                    // Centers the image; in the example above x is (842 - 793.3) / 2 = 24.35 and y
                    // is 0.
                    val x = if (imageW < page.size.width) {
                        (page.size.width - imageW) / 2
                    } else {
                        0f
                    }
                    val y = if (imageH < page.size.height) {
                        (page.size.height - imageH) / 2
                    } else {
                        0f
                    }
                    PdfPageContent(pdfDoc, page).use { content ->
                        val opt = BitmapFactory.Options()
                        opt.inJustDecodeBounds = true
                        // Reads only the JPEG header to learn its pixel size; reset then rewinds
                        // the byte stream to its start so ImageDrawable reads the full data.
                        BitmapFactory.decodeStream(jpgis, null, opt)
                        jpgis.reset()
                        val image =
                            ImageDrawable(pdfDoc, jpgis, PdfPageSize.JPEG, opt.outWidth, opt.outHeight, ImageScaleMode.FIT)
                        // Page size minus both margins equals imageW and imageH, so the drawn
                        // image keeps its aspect ratio.
                        content.drawImage(
                            image,
                            x,
                            y,
                            page.size.width - 2 * x,
                            page.size.height - 2 * y
                        )
                    }
                    // Reached only after drawing succeeded, so a failed image adds no entry.
                    entries.add(PdfEntry(index, page))
                }

            }
        } catch (e: Exception) {
            reportError(e)
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            reportError(e)
            e.printStackTrace()
        } catch (e: Throwable) {
            reportError(e)
            e.printStackTrace()
        }
    }

    override fun onFileReady(path: String?) {
        if (path == null || path.isEmpty() || !File(path).exists()) {
            reportError(Exception(AppHelper.decodeString("", "")))
            return
        }
        //只有保存的文件扩展名符合预期时才继续
        val ext = File(path).extension.lowercase(Locale.getDefault())
        if (ext != AppHelper.decodeString("", "")) {
            reportError(Exception(AppHelper.decodeString("", "")))
            return
        }

        // Stops page work before the main-thread callback; the cancelled flag also makes any later
        // writePdf return early.
        cancelAll()

        //回调到主线程
        mainHandler.post(DispatchRunnable(11, this, path))
    }

    override fun onError(e: java.lang.Exception) {
        // Errors are forwarded only while an activity is attached.
        if (null != activity) {
            reportError(e)
        }
    }

    fun reportError(e: Throwable) {
        // Cancels first so no further pages are converted while the error is being delivered.
        cancelAll()
        //回调到主线程
        mainHandler.post(TaskDispatcher(5, this, e))
    }

    fun cancelAll() {
        try {
            cancelled.set(true)
            // shutdownNow interrupts running workers and drops queued ones; nulling the field
            // makes a second call skip the executor.
            executor?.shutdownNow()
            executor = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Synchronized so two calls on the same task cannot interleave sorting, adding pages and
     * writing.
     */
    @Synchronized
    fun writePdf(activity: ImgToPDFConvertActivity, pdfWriter: PdfDocumentWriter, fileName: String?) {
        // a page that failed or a cancel leaves no PDF to write
        if (cancelled.get()) return
        try {
            val wr = pdfWriter
            if (entries.size > 1) {
                entries.sortWith(EntryIndexComparator())
            }

            for (entry in entries) {
                // Pages go into the writer in index order after the sort.
                wr.addPage(entry.page)
            }
            val appFolder = File(MediaFileSaver.getAppFolderPath(activity, MediaFileSaver.cacheFolderName))
            appFolder.mkdirs()
            var pdfFile = File(appFolder.absoluteFile.toString() + File.separator + fileName)

            // An older file with the same name is replaced.
            if (pdfFile.exists()) {
                pdfFile.delete()
            }
            pdfFile.createNewFile()
            wr.writeTo(pdfFile)
            MediaFileSaver.saveImageToGallery(
                activity,
                pdfFile,
                AppHelper.decodeString("", ""),
                this
            )
        } catch (e: Exception) {
            reportError(e)
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            reportError(e)
            e.printStackTrace()
        } catch (e: Throwable) {
            reportError(e)
            e.printStackTrace()
        }
    }
}
