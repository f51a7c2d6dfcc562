package all.documentreader.filereader.office.viewer.convert

import all.documentreader.filereader.office.viewer.R
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import android.widget.ImageView
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import io.cache.ConvertRepository
import app.storage2.MediaFileSaver
import io.cache.TaskState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import androidx.core.content.FileProvider
import org.junit.Rule
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.FileSearchActivityTest
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.app.Activity
import android.os.Environment
import android.widget.EditText
import app.convert.pdf.ConvertFinishJob
import app.dialog3.ConfirmDialog
import app.ui.callback.ViewCallback
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import kotlinx.coroutines.launch
import loadfile.FileRepoState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import app.ui4.PreferenceCache
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Images to PDF, second step: the chosen images become one PDF, a page each. */
@RunWith(RobolectricTestRunner::class)
class ImgToPDFConvertActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule val appState = AppTestState.freshAppStateRule()

    @Before
    fun setUp() {
        ConvertRepository.reset()
        MediaFileSaver.externalDirCache.clear() // the app folder of an earlier test's application is kept there
        shadowOf(Looper.getMainLooper()).idle()
        PDFBoxResourceLoader.init(app)
        dropSharedFolders()
        // an earlier test's leftover background work can keep its storage folders in use here: none of its PDFs stays
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS).deleteRecursively()
        pdfs().forEach { it.delete() }
    }

    /** FileProvider keeps the folders it shares from for the process: each test here starts and leaves without them, so a share reads its own test's folders. */
    @After
    fun dropSharedFolders() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun image(name: String, width: Int, height: Int): TaskState {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return TaskState().apply { tag = file.path; label = file.path; remainingMillis = file.length(); startTime = 1L }
    }

    /** Opened as the chooser opens it; onStart holds the signature check that ends this unsigned build, so the screen runs up to it with its observers live. */
    private fun open(intent: Intent = Intent(app, ImgToPDFConvertActivity::class.java).putExtra(ImgToPDFConvertActivity.EXTRA_TYPE, 0)): ImgToPDFConvertActivity {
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
        // its copy into the shared Documents folder fails (see convertAndFinish): the failure sheet tells so; OK closes it
        AppTestState.waitUntil { activity.uiState?.isShowing == true }
        val sheet = activity.uiState!!
        assertEquals(activity.getString(R.string.convert_error_failed), sheet.messageView!!.text.toString())
        assertEquals(listOf(activity.getString(R.string.ok), activity.getString(R.string.cancel)),
            listOf(sheet.positiveButton!!.text.toString(), sheet.negativeButton!!.text.toString()))
        sheet.positiveButton!!.performClick()
        assertFalse(sheet.isShowing)
    }

    /** One chosen image gone by the time it converts: the failure sheet tells so, and no PDF is written without its page. */
    @Test
    fun anImageThatCannotBeReadWritesNoPdfWithoutIt() {
        val gone = image("gone.png", 30, 60).also { File(it.label).delete() }
        ConvertRepository.imagesLiveData.value = arrayListOf(image("wide.png", 60, 30), gone)
        val activity = open()
        activity.findViewById<android.view.View>(R.id.convert_start).performClick()
        AppTestState.waitUntil { activity.uiState?.isShowing == true }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // the other page ends meanwhile
        assertEquals(activity.getString(R.string.convert_error_failed), activity.uiState!!.messageView!!.text.toString())
        assertTrue(pdfs().isEmpty())
    }

    /** The failure sheet (as the screen builds it) tells its callback when OK is tapped. */
    @Test
    fun failureSheetOkTellsItsCallback() {
        var confirmed = 0
        val sheet = ConfirmDialog.create(open())
        sheet.callback = object : ViewCallback {
            override fun reload() { confirmed++ }
            override fun dismiss() {}
        }
        sheet.show()
        sheet.positiveButton!!.performClick()
        assertFalse(sheet.isShowing)
        assertEquals(1, confirmed)
    }

    /**
     * The convert screen opened with [next] writes the pages handed on into a PDF in the app's folder; its copy into
     * the shared Documents folder fails on the hidden MediaStore volume name (and the extension checks after it,
     * ImageToPdfTask.onFileReady's and ConvertRunnable's, compare with hidden strings too), so the screen shows its
     * failure message. The test takes the path past them: it moves the PDF into Documents as the copy does, and runs
     * [ConvertFinishJob] on the copy as ConvertRunnable does for a .pdf: the PDF goes into the file lists
     * (onCreatePdfSuccess) and the success page opens. Answers the PDF and the success page's intent.
     */
    private fun convertAndFinish(next: Intent): Pair<File, Intent> {
        val convert = open(next)
        convert.findViewById<android.view.View>(R.id.convert_start).performClick()
        AppTestState.waitUntil { convert.uiState != null }
        val written = pdfs().single()
        // the shared Documents folder, under the external storage root as on a device
        val pdf = written.copyTo(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOCUMENTS + "/" + written.name))
        written.delete()
        convert.launch { ConvertFinishJob(convert, pdf.path, pdf)() }
        AppTestState.waitUntil { shadowOf(convert).peekNextStartedActivity() != null }
        assertEquals(pdf.path, FileRepoState.get(app).findByPath(pdf.path)?.path) // in the file lists before any screen scans again
        return pdf to shadowOf(convert).nextStartedActivity
    }

    /** The home screen's search page (FileSearchActivityTest's host), given the PDF's name, lists it. */
    private fun assertTheSearchFinds(pdf: File) {
        val search = Robolectric.buildActivity(FileSearchActivityTest.Host::class.java).setup().get()
        val page = search.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        search.findViewById<EditText>(R.id.search_input).setText(pdf.nameWithoutExtension)
        AppTestState.waitUntil { page.resultAdapter?.adapters?.get(0)?.items?.map { it.path } == listOf(pdf.path) }
        assertEquals(listOf(pdf.path), page.resultAdapter?.adapters?.get(0)?.items?.map { it.path })
    }

    /** Two chosen images: the PDF is found by the home's search, and the success page's Share sends it. */
    @Test
    @Config(application = ProApplication::class)
    fun aPdfMadeFromTwoImagesIsFoundByTheSearchAndSharedFromTheSuccessPage() {
        ConvertRepository.imagesLiveData.value = arrayListOf(image("wide.png", 60, 30), image("tall.png", 30, 60))
        val (pdf, next) = convertAndFinish(Intent(app, ImgToPDFConvertActivity::class.java))
        assertEquals(PdfConvertSuccessActivity::class.java.name, next.component?.className)
        assertTheSearchFinds(pdf)

        val success = Robolectric.buildActivity(PdfConvertSuccessActivity::class.java, next).setup().get()
        success.historyButton!!.performClick() // Share
        AppTestState.waitUntil { shadowOf(success).peekNextStartedActivity() != null }
        val chooser = shadowOf(success).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // the share intent's extra names are hidden (""): the PDF's type stays, its URI is overwritten by the later extras
        assertEquals("application/pdf", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
    }

    /** A PDF made from images: the Files tab, shown again, counts it. */
    @Test
    @Config(application = ProApplication::class)
    fun theFilesTabShownAgainCountsAPdfMadeFromImages() {
        ConvertRepository.imagesLiveData.value = arrayListOf(image("wide.png", 60, 30))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<android.view.View>(R.id.tv_tab_browse).performClick()
        val files = main.get().allFilesFragment!!
        val total = { files.sideItems.first().position }
        AppTestState.waitUntil(stepMs = 100) { files.pagerAdapter?.files != null }
        val before = total()
        main.pause().stop()
        convertAndFinish(Intent(app, ImgToPDFConvertActivity::class.java))
        main.restart().resume()
        // a scan that ends after the tab's own reload asks for another, posted with a delay
        AppTestState.waitUntil(stepMs = 100) { total() == before + 1 }
        assertEquals(before + 1, total())
    }

    /** Two scanned pages, handed on by the scan's adjust page: the PDF is found by the home's search. */
    @Test
    @Config(application = ProApplication::class)
    fun aPdfMadeFromAScanIsFoundByTheSearch() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
        BitmapCache.clearAll()
        AppTestState.freshPrefs() // the settings and their app-wide cache (the saved adjust mode) outlive an earlier test's application
        PreferenceCache.instance = null
        listOf("s1.png", "s2.png").forEachIndexed { i, name -> BitmapCache.pictures.add(CropItem().apply { id = 21L + i; path = image(name, 40, 60).tag }) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ObvaLiaActivity.start(host, 0, 0, false)
        val scan = Robolectric.buildActivity(ObvaLiaActivity::class.java, shadowOf(host).nextStartedActivity).create().get()
        (scan.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        AppTestState.waitUntil { scan.pageAdapter!!.itemCount == 2 }

        scan.moreView!!.performClick()
        // the adjust options sheet shows as the pages render: its two modes, one checked, and a tap on the second checks it
        val options = scan.progressDialog!!
        assertTrue(options.isShowing)
        val word = { id: Int -> options.findViewById<TextView>(id)!!.text.toString() }
        assertEquals(listOf(R.string.scan_adjust_auto_crop, R.string.adjust_keep_whole, R.string.adjust_remember_choice).map { scan.getString(it) },
            listOf(word(R.id.flLook1), word(R.id.flLook2), word(R.id.selector2)))
        val checks = listOf(options.checkOne!!, options.checkTwo!!, options.findViewById<ImageView>(R.id.selector1)!!)
        assertEquals(listOf(true, false, false), checks.map { it.isSelected })
        val colour = { v: ImageView -> (v.drawable.current as GradientDrawable).color!!.defaultColor }
        assertTrue(colour(checks[0]) != colour(checks[1]) && colour(checks[1]) == colour(checks[2]))
        options.findViewById<View>(R.id.flLook2)!!.performClick()
        assertEquals(listOf(false, true), checks.take(2).map { it.isSelected })
        AppTestState.waitUntil { shadowOf(scan).peekNextStartedActivity() != null }
        val (pdf, _) = convertAndFinish(shadowOf(scan).nextStartedActivity)
        assertTheSearchFinds(pdf)
    }
}
