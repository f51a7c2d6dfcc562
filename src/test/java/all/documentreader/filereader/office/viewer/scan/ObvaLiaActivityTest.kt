package all.documentreader.filereader.office.viewer.scan

import adjust.CropPagerAdapter
import android.view.MotionEvent
import app.filewatch.FileWatcherManager
import org.robolectric.util.ReflectionHelpers
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.net.ConnectivityManager
import app.scan.adjust.FilterMode
import app.ui.dialogs.MessageDialog
import app.ui.helpers.UiRunnable
import all.documentreader.filereader.office.viewer.scan.view.ImageCropGuideLayout
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialog3.FeedbackDialog
import app.ui4.PreferenceCache
import io.cache.ConvertRepository
import android.widget.EditText
import app.storage2.MediaFileSaver
import ai.filter.task.AiFilterManager
import ai.filter.task.AiFilterRequestTask
import app.common.PrefsHelper
import all.documentreader.filereader.office.viewer.AppTestState
import language.LanguageSupport
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import server.aifilter.LocalAiFilterServer
import kotlin.math.abs
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowStatFs
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import all.documentreader.filereader.office.viewer.wps.layOut
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowColor
import kotlinx.coroutines.runBlocking

/** The scan's adjust page: the taken pages, each with its crop and filter. */
@RunWith(RobolectricTestRunner::class)
class ObvaLiaActivityTest {
    private lateinit var host: Activity

    private val startedApp = LanguageSupport.instance

    @Before
    fun setUp() {
        BitmapCache.clearAll()
        AppTestState.freshPrefs() // the settings and their app-wide cache (what the convert tap reads) outlive an earlier test's application
        PreferenceCache.instance = null
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun restoreStartedApp() {
        LanguageSupport.instance = startedApp
    }

    /** Opened as the camera's "next" opens it; onStart holds the signature check that ends this unsigned build, so the screen runs up to it. */
    private fun open(): ObvaLiaActivity {
        ObvaLiaActivity.start(host, 0, 0, false)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ObvaLiaActivity::class.java, intent).create().get()
        (activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        return activity
    }

    /** Pictures as the camera leaves them: one file each, listed in BitmapCache from id [firstId] on. */
    private fun takePages(names: List<String>, firstId: Long, color: Int) {
        names.forEachIndexed { i, name ->
            val file = File(host.cacheDir, name)
            val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            BitmapCache.pictures.add(CropItem().apply { id = firstId + i; path = file.path })
        }
    }

    @Test
    fun showsTheTakenPagesToAdjust() {
        takePages(listOf("p1.png", "p2.png"), 1L, Color.WHITE)
        val activity = open()
        val loading = activity.loadingDialog!!
        assertTrue(loading.isShowing)
        assertEquals(listOf(R.string.delete, R.string.cancel).map(activity::getString), listOf(R.id.lav, R.id.aii).map { loading.findViewById<android.widget.TextView>(it)!!.text.toString() })
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.pageAdapter!!.itemCount == 2) return@repeat
            Thread.sleep(20)
        }

        assertEquals(2, activity.pageAdapter!!.itemCount)
        assertEquals(BitmapCache.pictures[0], BitmapCache.currentInfo)
    }

    /**
     * The AI entry of the filter row (filter 13), chosen for all pages, and "convert": each page goes to the
     * filter server replacement (setting ai_filter_server_url), is rendered from its answer and handed on
     * (DoneTaskCoroutine) to the images-to-PDF screen, whose "convert" writes both pages into a PDF in the app's
     * folder; its copy into the shared Documents folder fails on the hidden MediaStore volume name, so the
     * screen shows its failure message and the PDF stays where it was written.
     */
    @Test
    fun theAiFilterChosenForAllPagesIsServedAndItsPagesGoIntoThePdf() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
        PDFBoxResourceLoader.init(host)
        // the started app as ProApplication's attach step keeps it (the test's application is a plain one):
        // the row offers the AI entry only when this app's settings name a filter server
        LanguageSupport.instance = host.application
        AppTestState.freshPrefs()
        LocalAiFilterServer().start().use { server ->
            PrefsHelper.getInstance(host).putString(AiFilterRequestTask.KEY_SERVER_URL, server.baseUrl, false)
            takePages(listOf("s1.png", "s2.png"), 11L, Color.RED)
            val activity = open()
            idle { activity.pageAdapter!!.itemCount == 2 && activity.filterAdapter!!.isLoaded }

            activity.selectAllButton!!.performClick()
            val filters = activity.filterAdapter!!
            val ai = filters.filterList().indexOfFirst { it.type == ObvaLiaActivity.PRO_FILTER }
            val entry = filters.onCreateViewHolder(activity.thumbnailList!!, 0)
            filters.onBindViewHolder(entry, ai)
            entry.itemView.performClick()
            assertEquals(listOf(13, 13), BitmapCache.pictures.map { it.filterType })
            shadowOf(Looper.getMainLooper()).idle() // the reload tells the pager to draw its pages again

            activity.moreView!!.performClick()
            idle { shadowOf(activity).peekNextStartedActivity() != null }
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(ImgToPDFConvertActivity::class.java.name, next.component?.className)
            val pages = ConvertRepository.imagesLiveData.value!!.map { File(it.label) }
            assertEquals(listOf("scan_pages", "scan_pages"), pages.map { it.parentFile!!.name }) // rendered, not the taken pictures

            val convert = Robolectric.buildActivity(ImgToPDFConvertActivity::class.java, next).create().get()
            (convert.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
            shadowOf(Looper.getMainLooper()).idle()
            convert.findViewById<View>(R.id.convert_start).performClick()
            idle { convert.uiState != null }
            assertTrue(!convert.progressDialog.isShowing)

            val name = convert.findViewById<EditText>(R.id.convert_file_name).text.toString() + ".pdf"
            val pdf = File(MediaFileSaver.getAppFolderPath(host, MediaFileSaver.cacheFolderName), name)
            PDDocument.load(pdf).use { doc ->
                assertEquals(2, doc.numberOfPages)
                doc.pages.forEach { page ->
                    val image = page.resources.xObjectNames.map { page.resources.getXObject(it) }.filterIsInstance<PDImageXObject>().single().image
                    val pixel = image.getPixel(image.width / 2, image.height / 2)
                    // the server's grey, not the page's red
                    assertTrue(Color.red(pixel) < 80 && abs(Color.red(pixel) - Color.green(pixel)) < 16 && abs(Color.red(pixel) - Color.blue(pixel)) < 16)
                }
            }
            AiFilterManager.cancelAll()
        }
    }

    /**
     * The AI filter chosen for all pages with no network (its server unreachable): the page shown tells the screen's
     * listener as the pager's page does (AdjustPageAdapter's bind; that page view stops on a hidden colour), the
     * notice shows, and its OK puts the other page, still waiting on the AI filter, on its fallback filter.
     */
    @Test
    fun withNoNetworkTheAiFiltersNoticePutsTheOtherPagesOnTheirFallback() {
        LanguageSupport.instance = host.application
        AppTestState.freshPrefs()
        val gone = LocalAiFilterServer().start().use { it.baseUrl }
        PrefsHelper.getInstance(host).putString(AiFilterRequestTask.KEY_SERVER_URL, gone, false)
        takePages(listOf("n1.png", "n2.png"), 41L, Color.RED)
        val activity = open()
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        idle { activity.pageAdapter!!.itemCount == 2 && activity.filterAdapter!!.isLoaded }
        activity.selectAllButton!!.performClick()
        val filters = activity.filterAdapter!!
        val entry = filters.onCreateViewHolder(activity.thumbnailList!!, 0)
        filters.onBindViewHolder(entry, filters.filterList().indexOfFirst { it.type == ObvaLiaActivity.PRO_FILTER })
        entry.itemView.performClick()
        val (shown, other) = BitmapCache.pictures

        activity.pageAdapter!!.itemActionListener!!(shown, FilterMode.Network)
        val notice = ShadowDialog.getLatestDialog() as MessageDialog
        assertTrue(notice.isShowing)
        assertEquals(13, other.filterType)
        notice.confirmView!!.performClick()
        idle { other.filterType != 13 }
        assertEquals(listOf(13, 1), BitmapCache.pictures.map { it.filterType }) // 11, then 1 where OpenGL ES 2 is missing (as here)
    }

    /** Colour strings read as one colour: the hidden ones (empty here) as the app's decoded ones do. */
    @Implements(Color::class)
    class ShownColor : ShadowColor() {
        companion object {
            @JvmStatic @Implementation fun parseColor(colorString: String): Int = Color.GRAY
        }
    }

    /**
     * Page 2 shown, with its picture loaded, and the AI filter chosen for all pages: the pager draws page 2 (beside
     * the selected page 1) with its rotate hint at its picture's corner. Its stage view's hidden colour has a value
     * here; the picture is loaded as the pager's queued job loads it (that queue, whose task names are hidden strings,
     * does not load it here).
     */
    @Test
    @Config(shadows = [ShownColor::class])
    fun theAiFilteredPageBesideTheSelectedOneShowsItsRotateHint() {
        LanguageSupport.instance = host.application
        AppTestState.freshPrefs()
        PrefsHelper.getInstance(host).putString(AiFilterRequestTask.KEY_SERVER_URL, LocalAiFilterServer().start().use { it.baseUrl }, false)
        takePages(listOf("h1.png", "h2.png"), 51L, Color.RED)
        val activity = open()
        idle { activity.pageAdapter!!.itemCount == 2 && activity.filterAdapter!!.isLoaded }
        activity.mainPager!!.currentItem = 1
        runBlocking { BitmapCache.loadBitmapForShow(activity, 52L, false) }
        activity.selectAllButton!!.performClick()
        val filters = activity.filterAdapter!!
        val entry = filters.onCreateViewHolder(activity.thumbnailList!!, 0)
        filters.onBindViewHolder(entry, filters.filterList().indexOfFirst { it.type == ObvaLiaActivity.PRO_FILTER })
        entry.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        layOut(activity)
        val page = (activity.mainPager!!.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        val hint = page.findViewById<View>(R.id.rotate_adjust_hint)
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals(R.id.rotateAdjustBoundsContainer, (hint.layoutParams as ConstraintLayout.LayoutParams).startToStart)
    }

    /**
     * The crop pager's page view bound to page 1 (AI filter, its picture not yet loaded), then, before that load
     * ends, bound again to page 2, whose picture is loaded: the view keeps page 2's picture. Its stage view's hidden
     * colour has a value here.
     */
    @Test
    @Config(shadows = [ShownColor::class])
    fun aCropPageBoundAgainBeforeItsLoadEndsKeepsItsNewPicture() {
        val (adapter, view) = aCropPageViewOnTwoPages(listOf("c1.png", "c2.png"), 61L)
        adapter.items[0].filterType = 13
        BitmapCache.previewCache.remove(61L)
        adapter.onBindViewHolder(view, 0)
        val second = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        BitmapCache.previewCache[62L] = second
        adapter.onBindViewHolder(view, 1)

        idle { adapter.pendingJobs[0]!!.isCompleted }
        assertTrue(view.cropView.bitmap === second)
    }

    /** Opens the screen on two taken pages named [names] (ids from [firstId]) and makes one crop page view, as the crop pager does. */
    private fun aCropPageViewOnTwoPages(names: List<String>, firstId: Long): Pair<CropPagerAdapter, CropPagerAdapter.CropViewHolder> {
        takePages(names, firstId, Color.RED)
        val activity = open()
        idle { activity.thumbnailAdapter!!.itemCount == 2 }
        val adapter = activity.thumbnailAdapter!!
        return adapter to adapter.onCreateViewHolder(activity.secondaryPager!!.getChildAt(0) as RecyclerView, 0) as CropPagerAdapter.CropViewHolder
    }

    /** One crop page view bound to page 1, then to page 2 (as the pager reuses it): the view keeps one layout listener, page 2's. */
    @Test
    @Config(shadows = [ShownColor::class])
    fun aCropPageBoundAgainKeepsOneLayoutListener() {
        val (adapter, view) = aCropPageViewOnTwoPages(listOf("l1.png", "l2.png"), 101L)
        adapter.onBindViewHolder(view, 0)
        adapter.onBindViewHolder(view, 1)

        val listeners = ReflectionHelpers.getField<Any>(view.cropView, "mListenerInfo")
        assertEquals(1, ReflectionHelpers.getField<List<*>>(listeners, "mOnLayoutChangeListeners").size)
    }

    /** An AI-filter page whose filter gave up (filter status 3), its picture shown: a corner dragged there becomes the page's crop. */
    @Test
    @Config(shadows = [ShownColor::class])
    fun aCornerDraggedOnAnAiPageWhoseFilterGaveUpIsKept() {
        val (adapter, view) = aCropPageViewOnTwoPages(listOf("g1.png", "g2.png"), 111L)
        val item = adapter.items[0].apply { filterType = 13; filterStatus = 3 }
        BitmapCache.previewCache.remove(111L)
        adapter.onBindViewHolder(view, 0)
        val crop = view.cropView
        crop.setImageBitmap(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888))
        crop.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        crop.layout(0, 0, 400, 600)

        listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f).forEach { (action, at) ->
            crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
        assertTrue(item.needsCrop())
    }

    /** Done with the crop of the page on show and of the page after it changed: the page on show is drawn again. */
    @Test
    fun doneWithTheShownAndALaterPageCroppedDrawsTheShownPageAgain() {
        takePages(listOf("k1.png", "k2.png"), 121L, Color.WHITE)
        val activity = open()
        idle { activity.pageAdapter!!.itemCount == 2 }
        BitmapCache.pictures.forEach { it.cropPoints = listOf(0.1f, 0.1f, 0.9f, 0.1f, 0.1f, 0.9f, 0.9f, 0.9f) }
        val changed = ArrayList<Pair<Int, Int>>()
        activity.pageAdapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                changed += positionStart to itemCount
            }
        })

        activity.doneButton!!.performClick()
        val redrawn = activity.pageAdapter!!.selectedIndex to 1
        idle { redrawn in changed }
        assertTrue(redrawn in changed)
    }

    /** The screen created and closed: the file watcher no longer tells it of changed files. */
    @Test
    fun aClosedScreenIsNoLongerToldOfChangedFiles() {
        ObvaLiaActivity.start(host, 0, 0, false)
        val screen = Robolectric.buildActivity(ObvaLiaActivity::class.java, shadowOf(host).nextStartedActivity).create()
        screen.destroy()

        FileWatcherManager.getInstance().onPathChanged(File(host.cacheDir, "x.pdf").path)
        assertTrue(screen.get().backHandled.isEmpty())
    }

    /** Page 2 reached by a swipe: its filter row shows the page under each filter, at once and after a filter is chosen there. */
    @Test
    fun theSecondPagesFilterRowShowsItsPictures() {
        takePages(listOf("r1.png", "r2.png"), 21L, Color.BLUE)
        val activity = open()
        idle { activity.pageAdapter!!.itemCount == 2 && activity.filterAdapter!!.isLoaded }
        val row = activity.thumbnailList!!
        val shown = { rowShown(activity) }

        activity.mainPager!!.currentItem = 1
        idle(shown)
        assertTrue(shown())

        row.getChildAt(2).performClick()
        assertEquals(activity.filterAdapter!!.filterList()[2].type, BitmapCache.pictures[1].filterType)
        shown() // the frame after the tap; the page's picture is then made again for the chosen filter
        idle { BitmapCache.thumbCache[22L] != null }
        idle(shown)
        assertTrue(shown())
    }

    /** Page 1 as the screen opens: once its picture has loaded, the filter row shows it under each filter and marks one, with no tap. */
    @Test
    fun theFirstPagesFilterRowShowsItsPicturesAsItOpens() {
        takePages(listOf("f1.png", "f2.png"), 31L, Color.GREEN)
        val activity = open()
        idle { rowShown(activity) } // frames from the start, so the row is drawn before the picture arrives
        assertTrue(rowShown(activity))
        val row = activity.thumbnailList!!
        assertTrue((0 until row.childCount).any { row.getChildAt(it).isSelected })
    }

    /** A frame: the filter row laid out at a phone's width; true when its entries all show a picture. */
    private fun rowShown(activity: ObvaLiaActivity): Boolean {
        val row = activity.thumbnailList!!
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 1080, 200)
        return row.childCount > 0 && (0 until row.childCount).all { row.getChildAt(it).findViewById<ImageView>(R.id.filter_preview).drawable != null }
    }

    /** Runs the main looper with its clock going on (the loaders wait for each other's locks with delay()). */
    private fun idle(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** The page's premium offer, made as ObvaLiaLoadCallback makes it: its heading and "Later" show, and Later closes it. */
    @Test
    fun thePremiumOfferShowsItsWordsAndLaterClosesIt() {
        takePages(listOf("p1.png"), 1L, Color.WHITE)
        val activity = open()
        val dialog = FeedbackDialog(false, activity)
        dialog.setUpContent()
        dialog.show()
        val later = dialog.findViewById<TextView>(R.id.tvRate)!!
        assertEquals(activity.getString(R.string.title_upgrade_alert), dialog.findViewById<TextView>(R.id.tvSnowEffect)!!.text.toString())
        assertEquals(activity.getString(R.string.rating_dialog_later), later.text.toString())
        later.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withNoPagesItClosesAtOnce() {
        assertTrue(open().isFinishing)
    }

    /** The crop guide over a shown screen, its highlighted view set: its posted action shows the card and tells its end. */
    @Test
    fun theCropGuideWithAHighlightedViewShowsItsCard() {
        val layout = ImageCropGuideLayout(host)
        var ended = false
        layout.onContentAnimEnd = { ended = true }
        host.setContentView(layout)
        layout.setHighLightView(View(host))
        UiRunnable(layout, 0).run()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(View.VISIBLE, layout.guideView!!.visibility)
        assertTrue(ended)
    }

    /** The phone's storage full (no free block): "convert" tells the user that there is no room for the pages. */
    @Test
    fun withTheStorageFullConvertSaysThereIsNoRoom() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0)
        takePages(listOf("z1.png"), 71L, Color.WHITE)
        val activity = open()
        idle { activity.pageAdapter!!.itemCount == 1 }

        activity.moreView!!.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as? MessageDialog)?.isShowing == true)
    }
}
