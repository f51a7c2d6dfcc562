/*
 * Shows the phone's images by folder in a grid, lets the user choose images, and hands the chosen
 * ones to ImgToPDFConvertActivity. All shared state lives in ConvertRepository's LiveData. The
 * page observes the folder list, the current folder, the folder title and the chosen images, and
 * changes it only through toggle, select, clear and imagesLiveData. onCreate registers the picker
 * launchers, initViews binds the views and the two adapters, and initData subscribes and then
 * starts the load. reloadImages either asks for the read permission or shows loading with a
 * 15-second timeout, and the folder observer ends that loading. Back clears the repository unless
 * it only closes the folder popup.
 */
package all.documentreader.filereader.office.viewer.convert

import all.documentreader.filereader.office.viewer.R
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.convert.pdf.BaseDocActivity
import app.dialog.ActionDispatcher
import app.convert.pdf.ImgToPDFChooseAction
import app.convert.pdf.ImgToPdfLaunchTask
import app.convert.pdf.ImgToPdfStartRunnable
import app.convert.pdf.ImgToPdfCloseTask
import app.convert.pdf.ImgToPdfTaskFactory
import app.convert.pdf.PopupToggleClickListener
import app.preview.GalleryAdapter
import app.preview.ImageChooserAdapter
import app.ui.AppHelper
import app.ui.callback.ItemSelectListener
import app.ui.dialogs.ItemPickerPopup
import app.storage2.firstPathSegment
import app.viewmodel.ReaderToolsViewModel
import com.airbnb.lottie.LottieAnimationView
import functions.Action0
import guide.GuideController
import io.cache.ConvertRepository
import io.cache.FileNode
import io.cache.TaskState
import kotlinx.coroutines.Job
import java.io.File

/**
 * Images to PDF, first step: the phone's images by folder in a grid; the chosen ones, numbered in
 * the order chosen, in a strip below; "convert" hands them to [ImgToPDFConvertActivity].
 */
class ImgToPDFChooseActivity : BaseDocActivity() {

    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var selectedRecycler: RecyclerView? = null
    @JvmField var loadingView: View? = null
    @JvmField var loadingAnimation: LottieAnimationView? = null
    @JvmField var emptyView: View? = null
    @JvmField var emptyGroup: Group? = null
    @JvmField var headerView: View? = null
    @JvmField var actionView: View? = null
    @JvmField var chooseButton: AppCompatImageView? = null
    @JvmField var chooseFile: AppCompatImageView? = null
    @JvmField var titleText: TextView? = null
    @JvmField var countText: TextView? = null
    @JvmField var convertButton: View? = null
    @JvmField var guideAnchorView: View? = null
    @JvmField var popup: ItemPickerPopup? = null
    @JvmField var sheet: Dialog? = null
    @JvmField var permissionDialog: Dialog? = null
    @JvmField var guideController: GuideController? = null
    @JvmField var guideAnchor: Any? = null
    /** Navigation bar colour saved while the folder popup is open. */
    @JvmField var navigationBarColor: Int? = null

    /**
     * Set only in loadFiles, to the time at which the load began.
     */
    @JvmField var loadStartTime = 0L
    @JvmField var needsReload = false
    @JvmField var guideCompleted = false
    @JvmField var guideShowing = false
    @JvmField var isLoading = false
    @JvmField var isMultiSelect = true
    @JvmField var skipScroll = false
    @JvmField var scrollToEnd = true
    @JvmField var fullRefresh = false
    @JvmField var finishOnDismiss = false
    @JvmField var chooseSuppressed = false
    @JvmField var returnedFromSettings = false
    @JvmField var selectedIndex = 0
    @JvmField var loadJob: Job? = null
    @JvmField var job: Job? = null
    /**
     * Both launchers use MultiImageContract and deliver to onPicked; they are created in onCreate
     * because result launchers must be registered before the activity starts.
     */
    @JvmField var primaryLauncher: ActivityResultLauncher<Int>? = null
    @JvmField var fallbackLauncher: ActivityResultLauncher<Int>? = null

    /**
     * Reads and writes the same guideShowing field under a second name.
     */
    var isGuideShowing: Boolean
        get() = guideShowing
        set(value) { guideShowing = value }
    val loadingLayout: View? get() = loadingView
    /**
     * False once the activity is finishing or destroyed.
     */
    val isActive: Boolean get() = !isFinishing && !isDestroyed

    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * The same Handler object as handler, so onDestroy's removeCallbacksAndMessages clears posts
     * made through either name.
     */
    @JvmField val uiHandler = handler
    /** Hides the loading view if the images take too long. */
    @JvmField val timeoutRunnable = Runnable { hideLoading() }
    // where the page was opened from (the preview's mode is chosen by it) and how many images may be picked
    val mode: String get() = intent?.getStringExtra(EXTRA_FROM) ?: ""
    var maxSelectCount = Int.MAX_VALUE
    /**
     * Returns the scrollRunnable object itself, so removeCallbacks with either name matches the
     * same post.
     */
    val refreshRunnable: Runnable get() = scrollRunnable
    /** Keeps the last chosen image in sight in the strip. */
    @JvmField val scrollRunnable = Runnable {
        // Scrolls to the last index, so 4 chosen images scroll to position 3; an empty strip is
        // skipped because it has no last index.
        val count = selectedRecycler?.adapter?.itemCount ?: 0
        if (count > 0) selectedRecycler?.smoothScrollToPosition(count - 1)
    }

    /**
     * Each lazy value is built once on first use by a factory object with code 2, and the result
     * is cast to the declared type; the cast throws if the factory returns anything else.
     */
    val viewModel: ReaderToolsViewModel by lazy { ImgToPDFChooseAction(this, 2).invoke() as ReaderToolsViewModel }
    val photoAdapter: GalleryAdapter by lazy { ImgToPdfTaskFactory(this, 2).invoke() as GalleryAdapter }
    private val chosenAdapter: ImageChooserAdapter by lazy { ImgToPdfLaunchTask(this, 2).invoke() as ImageChooserAdapter }

    /**
     * These getters give out the same two lazy instances under different names.
     */
    fun getChooseViewModel(): ReaderToolsViewModel = viewModel
    fun getSelectedItems(): ReaderToolsViewModel = viewModel
    fun getGalleryAdapter(): GalleryAdapter = photoAdapter
    fun imageAdapter(): GalleryAdapter = photoAdapter
    fun selectedAdapter(): ImageChooserAdapter = chosenAdapter

    override fun getLayoutId(): Int = R.layout.activity_img_to_pdf_choose

    override fun onCreate(savedInstanceState: Bundle?) {
        val contract = MultiImageContract()
        primaryLauncher = registerForActivityResult(contract) { onPicked(it) }
        fallbackLauncher = registerForActivityResult(contract) { onPicked(it) }
        // Runs only for a recreated activity while the repository reports a conversion in
        // progress; posting defers the runnable until this onCreate, including super.onCreate, has
        // finished.
        if (savedInstanceState != null && ConvertRepository.isConverting()) handler.post(ImgToPdfStartRunnable(this, 1))
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        popup = ItemPickerPopup(this)
        findViewById<View>(R.id.choose_back)?.setOnClickListener { onBackPressed() }
        headerView = findViewById(R.id.choose_header)
        actionView = findViewById(R.id.choose_action_bar)
        titleText = findViewById(R.id.choose_title)
        chooseButton = findViewById(R.id.choose_folder_arrow)
        chooseFile = findViewById(R.id.choose_select_all)
        countText = findViewById(R.id.choose_count)
        convertButton = findViewById(R.id.choose_convert)
        emptyView = findViewById(R.id.choose_content)
        emptyGroup = findViewById(R.id.choose_empty_group)
        loadingView = findViewById(R.id.choose_loading)
        loadingAnimation = findViewById(R.id.choose_loading_anim)
        guideAnchorView = findViewById(R.id.choose_grid)
        // True when the system night mode is on; the popup listeners receive the inverse.
        val nightMode = (resources.configuration.uiMode and
            android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        // The title and the arrow share one behaviour: both toggle the folder popup with the same
        // flag.
        titleText?.setOnClickListener(PopupToggleClickListener(this, !nightMode))
        chooseButton?.setOnClickListener(PopupToggleClickListener(this, !nightMode))
        chooseFile?.setOnClickListener { selectAllInFolder() }
        convertButton?.setOnClickListener { showChooser() }
        findViewById<View>(R.id.choose_system_picker)?.setOnClickListener { ImgToPdfLaunchTask(this, 1).invoke() }
        recyclerView = findViewById<RecyclerView>(R.id.choose_grid)?.apply {
            // Three columns of image tiles.
            layoutManager = GridLayoutManager(this@ImgToPDFChooseActivity, 3)
            adapter = photoAdapter
        }
        selectedRecycler = findViewById<RecyclerView>(R.id.choose_selected_list)?.apply {
            // The chosen-images strip scrolls sideways.
            layoutManager = LinearLayoutManager(this@ImgToPDFChooseActivity, RecyclerView.HORIZONTAL, false)
            adapter = chosenAdapter
        }
        // Starts with convert disabled and the strip hidden until a selection arrives.
        updateBottomBar(false, false)
    }

    override fun initData() {
        // The pair's second value picks the "all images" title; otherwise the first path segment
        // of its first value is shown.
        ConvertRepository.selectedFolder.observe(this) { pair ->
            if (pair != null) titleText?.text = if (pair.second) getString(R.string.img_to_pdf_all_images) else pair.first.firstPathSegment()
        }
        ConvertRepository.folders.observe(this) { folders ->
            if (folders == null) return@observe
            // Empty means no folders, or a single folder with no images; two folders count as
            // non-empty even if neither has children.
            val empty = folders.isEmpty() || (folders.size == 1 && folders[0].children.isEmpty())
            emptyGroup?.visibility = if (empty) View.VISIBLE else View.GONE
            emptyView?.visibility = if (empty) View.GONE else View.VISIBLE
            actionView?.isEnabled = !empty
            // Folder data ends the load, so the spinner and the pending 15-second timeout both go.
            hideLoading()
        }
        ConvertRepository.currentFolder.observe(this) { folder ->
            if (folder == null) return@observe
            // The grid's list is replaced wholesale and then fully redrawn.
            photoAdapter.items.clear()
            photoAdapter.items.addAll(folder.children)
            photoAdapter.notifyDataSetChanged()
            updateEmptyState()
        }
        // A null value is turned into an empty list, so the dispatcher always receives a list.
        ConvertRepository.selectedImages.observe(this) { list -> onItemsSelected(list ?: ArrayList<TaskState>()) }
        reloadImages()
    }

    /** Loads the phone's images once the read permission is there, else asks for it. */
    fun reloadImages() {
        // Without permission, the request is made and the load waits; a grant in
        // onRequestPermissionsResult calls this method again.
        if (!isPermissionGranted()) {
            requestPermissions(arrayOf(readPermission()), REQUEST_READ)
            return
        }
        setLoading(true)
        // If no folder data arrives within 15 seconds, timeoutRunnable hides the loading view;
        // hideLoading removes this post when data arrives first.
        handler.postDelayed(timeoutRunnable, 15000L)
        ConvertRepository.loadImages(applicationContext)
    }

    fun isPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED

    /**
     * API 33 and later read images through READ_MEDIA_IMAGES; older versions use external storage
     * read.
     */
    private fun readPermission(): String =
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_READ) return
        // An empty result, as from a cancelled request, is treated as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reloadImages()
        } else {
            emptyGroup?.visibility = View.VISIBLE
            // The dialog is built on the first denial and reused on later ones.
            if (permissionDialog == null) permissionDialog = AppHelper.createDialog(this, true, 3, ImgToPDFChooseAction(this, 1), ImgToPdfCloseTask(this, 0))
            permissionDialog?.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the close task runs, so the task runs once per return.
        if (returnedFromSettings) {
            returnedFromSettings = false
            ImgToPdfCloseTask(this, 2).invoke()
        }
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
        // Showing loading runs the start runnable (code 0) at once, on this thread.
        if (loading) ImgToPdfStartRunnable(this, 0).run() else hideLoading()
    }

    fun hideLoading() {
        isLoading = false
        handler.removeCallbacks(timeoutRunnable)
        loadingView?.visibility = View.GONE
        // Any Throwable from cancelling is only printed; the view is already hidden by then.
        try {
            loadingAnimation?.cancelAnimation()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun resetLoading() {
        needsReload = false
        reloadImages()
    }

    /** Reload result: [items] are the folders read; a reload that isn't needed now waits. */
    fun loadFiles(elapsed: Long, items: List<*>) {
        // For example, a result that took 2000 ms, arriving at time 10000, gives a start time of
        // 8000.
        loadStartTime = System.currentTimeMillis() - elapsed
        needsReload = false
        hideLoading()
    }

    fun updateEmptyState() {
        // Only shows or hides the empty group; the content view is left as the folder observer set
        // it.
        val empty = photoAdapter.items.isEmpty()
        emptyGroup?.visibility = if (empty) View.VISIBLE else View.GONE
    }

    /** The chosen images changed: count, strip and the grid's numbers follow (ActionDispatcher 21). */
    fun onItemsSelected(items: ArrayList<*>) {
        ActionDispatcher(this, 21).invoke(items)
    }

    fun updateBottomBar(hasSelection: Boolean, single: Boolean) {
        convertButton?.isEnabled = hasSelection
        // The strip appears only with a selection outside single mode; convert follows the
        // selection alone.
        selectedRecycler?.visibility = if (hasSelection && !single) View.VISIBLE else View.GONE
    }

    fun updateSelectedCount(count: Int) {
        countText?.text = getString(R.string.img_to_pdf_selected_count, count)
    }

    /** Chooses every usable image of the folder on show, or clears the choice if all are chosen. */
    private fun selectAllInFolder() {
        val children = ConvertRepository.currentFolder.value?.children ?: return
        // allChosen is true when no usable image is left unchosen. Images whose selected flag
        // equals allChosen are passed to toggle, and expired images are never touched. Example:
        // with 3 usable images, 1 of them chosen, allChosen is false and the 2 unchosen ones are
        // toggled; a second tap finds allChosen true and toggles all 3.
        val allChosen = children.none { !it.selected && !it.isExpired() }
        children.forEach { if (it.selected == allChosen && !it.isExpired()) ConvertRepository.toggle(it) }
    }

    /** Asks to go on with the chosen images; [then] runs on yes (default: convert them). */
    @JvmOverloads
    fun showChooser(then: Action0<*>? = null) {
        // Expired images are dropped before counting; a null value counts as nothing chosen.
        val chosen = ConvertRepository.selectedImages.value?.filter { !it.isExpired() } ?: emptyList()
        if (chosen.isEmpty()) {
            Toast.makeText(this, R.string.media_convert_empty_img_gallery, Toast.LENGTH_SHORT).show()
            return
        }
        // A given action replaces the conversion; with @JvmOverloads, Java callers also get a
        // no-argument form.
        if (then != null) then.invoke() else startConversion(ArrayList(chosen))
    }

    fun handleSelection(ids: ArrayList<*>) {
        // Entries that are not TaskState are silently dropped.
        startConversion(ArrayList(ids.filterIsInstance<TaskState>()))
    }

    /** Hands [tasks] to the conversion screen. */
    fun startConversion(tasks: ArrayList<TaskState>) {
        // The list is published before the next screen starts, and the type extra is passed on (0
        // when absent).
        ConvertRepository.imagesLiveData.value = tasks
        startActivity(Intent(this, ImgToPDFConvertActivity::class.java)
            .putExtra(ImgToPDFConvertActivity.EXTRA_TYPE, intent.getIntExtra(EXTRA_TYPE, 0)))
    }

    /** The grid's first tile: picks images with the system picker instead. */
    fun returnFilesUI() {
        ImgToPdfLaunchTask(this, 1).invoke()
    }

    /** Images picked with the system picker are copied to the cache and chosen. */
    private fun onPicked(uris: List<Uri>) {
        // An empty result, as from a cancelled picker, copies nothing.
        if (uris.isEmpty()) return
        val dir = File(cacheDir, "picked").apply { mkdirs() }
        for (uri in uris) {
            try {
                // Each copy is named by System.nanoTime, so files from one batch get separate
                // names; the .jpg suffix is used whatever the source format.
                val file = File(dir, "${System.nanoTime()}.jpg")
                contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                val state = TaskState()
                state.tag = file.path
                state.label = file.path
                // remainingMillis receives the copied file's length in bytes.
                state.remainingMillis = file.length()
                state.startTime = System.currentTimeMillis()
                ConvertRepository.toggle(state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        val window = popup
        // With the folder popup open, back only closes it and keeps the repository as it is.
        if (window != null && window.isShowing) {
            window.dismiss()
            return
        }
        // The shared selection is cleared when the page is left.
        ConvertRepository.clear()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Drops the loading timeout and any pending scroll before the views go away.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /** Folder picked in the popup. */
    class SelectionListener(val activity: ImgToPDFChooseActivity) : ItemSelectListener {
        override fun onSelected(type: FileNode) {
            // The folder is selected in the repository first; the grid and the title then update
            // through their observers.
            ConvertRepository.select(type)
            activity.popup?.dismiss()
        }
    }

    /** The strip's adapter reports here. */
    class ActivityHolder(val activity: ImgToPDFChooseActivity) {
        fun updateSelectedCount() {
            // A null list reports 0.
            activity.updateSelectedCount(ConvertRepository.selectedImages.value?.size ?: 0)
        }
    }

    /** The grid's adapter reports here. */
    class ItemScrollHelper(val activity: ImgToPDFChooseActivity) {
        fun showBanner() = Unit
        fun onSelectClick(item: TaskState) = ConvertRepository.toggle(item)
        fun onTouchToShowDetail(item: TaskState) {
            // The preview receives the image's tag as its path.
            activity.startActivity(Intent(activity, ImgChoosePreviewActivity::class.java)
                .putExtra(EXTRA_PATH, item.tag))
        }
    }

    /** Picks several images with the system's picker; the input is the most to pick. */
    class MultiImageContract : ActivityResultContract<Int, List<Uri>>() {
        /**
         * Multiple selection is requested only when the limit is above 1; an input of 1 opens a
         * single-image picker.
         */
        override fun createIntent(context: Context, input: Int): Intent =
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input > 1)

        override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
            // A cancelled pick, or one with no intent, gives an empty list.
            if (resultCode != Activity.RESULT_OK || intent == null) return emptyList()
            val clip = intent.clipData
            // clipData carries a multi-pick; a single pick arrives in data, and listOfNotNull
            // turns a missing one into an empty list.
            if (clip != null) return (0 until clip.itemCount).map { clip.getItemAt(it).uri }
            return listOfNotNull(intent.data)
        }
    }

    companion object {
        /**
         * Exposes the companion object itself as a static field.
         */
        @JvmField val companion: Companion = this
        const val EXTRA_FROM = "from"
        const val EXTRA_TYPE = "type"
        const val EXTRA_PATH = "path"
        const val PAYLOAD_SELECTION = "selection"
        /**
         * The request code that onRequestPermissionsResult matches.
         */
        private const val REQUEST_READ = 1001

        /** Opens the chooser; [from] names the entry, [type] what the PDF is made for. */
        @JvmStatic
        fun start(activity: Activity, from: String, type: Int) {
            activity.startActivity(Intent(activity, ImgToPDFChooseActivity::class.java)
                .putExtra(EXTRA_FROM, from).putExtra(EXTRA_TYPE, type))
        }

        /**
         * Both short forms open the page with an empty entry name.
         */
        @JvmStatic
        fun start(type: Int, activity: Activity) = start(activity, "", type)

        @JvmStatic
        fun launch(type: Int, activity: Activity) = start(activity, "", type)
    }
}
