package all.documentreader.filereader.office.viewer.convert

import all.documentreader.filereader.office.viewer.R
import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.app.AlertDialog
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import io.cache.ConvertRepository
import app.preview.GalleryAdapter
import app.preview.GalleryChooserAdapter
import io.cache.FileNode
import android.graphics.drawable.BitmapDrawable
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch
import all.documentreader.filereader.office.viewer.wps.layOut
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import all.documentreader.filereader.office.viewer.AppTestState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import guide.GuideController
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout

/** Images to PDF, first step: the phone's images are listed, the chosen ones go on to the conversion. */
@RunWith(RobolectricTestRunner::class)
class ImgToPDFChooseActivityTest {
    /** The phone's media store: serves [images] as the image table. */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            gate.await()
            return MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED)).apply {
                images.forEach { addRow(arrayOf<Any>(it.path, it.length(), it.lastModified())) }
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            val images = ArrayList<File>()
            /** Holds the query (the load) until opened. */
            var gate = CountDownLatch(0)
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule val appState = AppTestState.freshAppStateRule() // ProApplication fills FileRepoState's holder

    @Before
    fun setUp() {
        ConvertRepository.reset()
        shadowOf(Looper.getMainLooper()).idle()
        MediaStoreProvider.images.clear()
        val pictures = File(Environment.getExternalStorageDirectory(), "Pictures").apply { mkdirs() }
        listOf("a.png", "b.png", "c.png").forEach { name ->
            val bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            MediaStoreProvider.images += File(pictures, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
        Robolectric.buildContentProvider(MediaStoreProvider::class.java).create("media")
    }

    /** Opens the screen as [ImgToPDFChooseActivity.start] does; onStart holds the signature check that ends this unsigned build, so the screen runs up to it with its observers live. */
    private fun open(saved: Bundle? = null): ImgToPDFChooseActivity = openScreen(saved).get()

    private fun openWithTheThreeImagesShown(): ImgToPDFChooseActivity {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = open()
        idleUntil { activity.photoAdapter.items.size == 3 }
        return activity
    }

    private fun openScreen(saved: Bundle? = null): ActivityController<ImgToPDFChooseActivity> {
        val intent = Intent(app, ImgToPDFChooseActivity::class.java)
            .putExtra(ImgToPDFChooseActivity.EXTRA_FROM, "home").putExtra(ImgToPDFChooseActivity.EXTRA_TYPE, 0)
        val controller = Robolectric.buildActivity(ImgToPDFChooseActivity::class.java, intent).create(saved)
        (controller.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.STARTED
        return controller
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun threeChosenImagesFillTheStripAndGoToTheConversion() {
        val activity = openWithTheThreeImagesShown()

        assertEquals(MediaStoreProvider.images.map { it.path }, activity.photoAdapter.items.map { it.tag })
        assertEquals(activity.getString(R.string.img_to_pdf_all_images), activity.titleText?.text.toString())

        activity.photoAdapter.items.toList().forEach {
            ImgToPDFChooseActivity.ItemScrollHelper(activity).onSelectClick(it)
            shadowOf(Looper.getMainLooper()).idle()
        }
        idleUntil { activity.selectedAdapter().items.size == 3 }
        assertEquals(activity.getString(R.string.img_to_pdf_selected_count, 3), activity.countText?.text.toString())
        assertEquals(MediaStoreProvider.images.map { it.path }, activity.selectedAdapter().items.map { it.tag })
        assertEquals(View.VISIBLE, activity.selectedRecycler?.visibility)
        layOut(activity)
        val strip = activity.selectedRecycler!!
        assertEquals(3, strip.childCount) // side by side, each as high as the strip
        assertEquals(listOf(strip.height, strip.height, strip.height), (0 until 3).map { strip.getChildAt(it).height })

        activity.convertButton!!.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ImgToPDFConvertActivity::class.java.name, next.component?.className)
        assertEquals(MediaStoreProvider.images.map { it.path }, ConvertRepository.imagesLiveData.value?.map { it.tag }) // ImgToPDFConvertActivityTest writes them as one PDF
    }

    /** The tile guide plays its steps in turn: the end of a step moves it on by one step. */
    @Test
    fun theTileGuideMovesOnOneStepWhenAStepEnds() {
        val activity = openWithTheThreeImagesShown()
        val guide = GuideController(activity.recyclerView!!, PhotosSelectGuideLayout(activity), false)
        repeat(3) { guide.steps += GuideController.Step(10f, 10f, 20f, 10f, 0f, 0f) }
        guide.running = true
        guide.start()
        // a step plays for 2 s, the next one starts 0.3 s after its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(1, guide.stepIndex)
    }

    /** "Select all" chooses every image of the folder on show, numbered in order. */
    @Test
    fun selectAllChoosesEveryImageOfTheFolder() {
        val activity = openWithTheThreeImagesShown()

        activity.chooseFile!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(MediaStoreProvider.images.map { it.path }, ConvertRepository.getSelectedFiles().map { it.tag })
        assertEquals(listOf(1, 2, 3), ConvertRepository.getSelectedFiles().map { it.index })
        assertEquals(activity.getString(R.string.img_to_pdf_selected_count, 3), activity.countText?.text.toString())
    }

    /** A tap on an image tile opens its preview; a tap on its select spot (the badge's corner) selects it. */
    @Test
    fun aTapOnATileOpensItsPreviewAndOneOnItsSelectSpotSelectsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = openScreen().visible().get()
        idleUntil { activity.photoAdapter.items.size == 3 }
        layOut(activity)
        val tile = activity.recyclerView!!.findViewHolderForAdapterPosition(1)!!.itemView
        val tap = { x: Float, y: Float ->
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }

        tap(tile.width / 2f, tile.height / 2f)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(ImgChoosePreviewActivity::class.java.name, preview.component?.className)
        assertEquals(MediaStoreProvider.images[0].path, preview.getStringExtra(ImgToPDFChooseActivity.EXTRA_PATH))

        val spot = tile.findViewById<View>(R.id.selectOverlay)
        idleUntil { spot.visibility == View.VISIBLE }
        tap(spot.left + spot.width / 2f, spot.top + spot.height / 2f)
        assertTrue(activity.photoAdapter.items[0].selected)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * A tile bound to an image and, before that image's size is read, bound again to an empty image file (as a fast
     * scroll recycles it): the tile keeps the empty file's state, not the first image's picture and select spot.
     */
    @Test
    fun aTileBoundAgainBeforeItsImageLoadsKeepsItsNewImage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        MediaStoreProvider.images += File(MediaStoreProvider.images[0].parentFile, "empty.png").apply { writeBytes(ByteArray(0)) }
        val activity = openScreen().visible().get()
        idleUntil { activity.photoAdapter.items.size == 4 }
        layOut(activity)
        val holder = activity.recyclerView!!.findViewHolderForAdapterPosition(1) as GalleryAdapter.ImageViewHolder
        idleUntil { holder.selectOverlay.visibility == View.VISIBLE } // its first picture is shown

        activity.photoAdapter.onBindViewHolder(holder, 1)
        activity.photoAdapter.onBindViewHolder(holder, 4)
        idleUntil { holder.selectOverlay.visibility == View.VISIBLE }
        assertEquals(View.GONE, holder.selectOverlay.visibility)
    }

    /** The title opens the folder popup: all images, then each folder of pictures; a tap on one shows that folder's pictures. */
    @Test
    fun theTitlesFolderPopupListsThePictureFoldersAndATapShowsOnesPictures() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        val shots = listOf("d.png", "e.png").map { File(camera, it).apply { writeBytes(MediaStoreProvider.images[0].readBytes()) } }
        MediaStoreProvider.images += shots
        val activity = openScreen().visible().get()
        idleUntil { activity.photoAdapter.items.size == 5 }

        activity.titleText!!.performClick()
        val popup = activity.popup!!
        assertTrue(popup.isShowing)
        assertEquals(activity.getString(R.string.cancel), (popup.dismissButton as TextView).text.toString())
        val list = popup.recyclerView!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1000)
        val title = { i: Int -> list.getChildAt(i).findViewById<TextView>(R.id.tvGalleryTitle).text.toString() }
        assertEquals(listOf(activity.getString(R.string.title_gallery), "Pictures", "Camera"), (0 until list.childCount).map(title))

        list.getChildAt(2).performClick()
        idleUntil { activity.photoAdapter.items.size == 2 }
        assertEquals(shots.map { it.path }, activity.photoAdapter.items.map { it.tag })
        assertEquals("Camera", activity.titleText?.text.toString())
        assertFalse(popup.isShowing)
    }

    /**
     * A row of the folder popup bound to the all-images folder (its red cover shown) and, before that cover's size is read
     * again, bound to a folder with no pictures (as a scroll reuses it): the row keeps that folder's placeholder, not the red cover.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFolderRowBoundAgainBeforeItsCoverLoadsKeepsItsNewCover() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = openScreen().visible().get()
        idleUntil { activity.photoAdapter.items.size == 3 }
        activity.titleText!!.performClick()
        val list = activity.popup!!.recyclerView!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1000)
        val row = list.findViewHolderForAdapterPosition(0) as GalleryChooserAdapter.GalleryViewHolder
        val coverShown = { (row.thumbnail.drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) } == Color.RED }
        idleUntil(coverShown)
        assertTrue(coverShown())

        val adapter = activity.popup!!.adapter
        adapter.items += FileNode("empty", false)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, adapter.items.size - 1)
        idleUntil(coverShown)
        assertFalse(coverShown())
    }

    @Test
    fun convertWithNothingChosenOnlyTellsTheUser() {
        val activity = openWithTheThreeImagesShown()

        activity.convertButton!!.performClick()

        assertEquals(activity.getString(R.string.media_convert_empty_img_gallery), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * Refused, the read access is asked for with the access dialog (the app's conversion module, which
     * ProApplication installs, makes it); "go to settings" opens the app's settings page, and back from there
     * with the access given, the images load.
     */
    @Test
    @Config(application = ProApplication::class)
    fun refusedReadAccessShowsTheAccessDialogAndTheImagesLoadOnceItIsGivenInTheSettings() {
        val controller = openScreen()
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        shadowOf(activity).nextStartedActivity // the request's own screen

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals(View.VISIBLE, activity.emptyGroup?.visibility)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        controller.pause().resume() // back from the settings page
        idleUntil { activity.photoAdapter.items.size == 3 }
        assertEquals(MediaStoreProvider.images.map { it.path }, activity.photoAdapter.items.map { it.tag })
    }

    /** Made again from its saved state while its images still load, the chooser goes back to the home screen's picker. */
    @Test
    @Config(application = ProApplication::class)
    fun recreatedWhileItsImagesLoadItGoesBackToThePicker() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        MediaStoreProvider.gate = CountDownLatch(1)
        try {
            open()
            val activity = open(Bundle())
            shadowOf(Looper.getMainLooper()).idle()

            val next = shadowOf(activity).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component?.className)
            assertEquals(100, next.getIntExtra(MainActivity.EXTRA_MODE, 0))
        } finally {
            MediaStoreProvider.gate.countDown()
            idleUntil { !ConvertRepository.isConverting() }
        }
    }
}
