/*
 * Hosts the scan editing screen. initData copies BitmapCache.pictures, clamps the start position
 * and runs InitDataCoroutine behind a loading dialog. selectPage keeps the crop pager, the filter
 * strip, the title and the buttons in step with BitmapCache.currentInfo, and editMode decides
 * whether back leaves the screen or returns from the crop tools. startConversion renders the pages
 * on the IO dispatcher and reports through the CropTaskListener held by ReaderStateHolder;
 * onConvertFinished hands the results to DoneTaskCoroutine, and submitSelectedImages publishes
 * them to ConvertRepository and opens the PDF screen.
 */
package all.documentreader.filereader.office.viewer.scan

import adjust.AdjustPageAdapter
import adjust.CropPagerAdapter
import adjust.ImageAdapter
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dialog.ProgressDialog
import app.dialog3.FeedbackDialog
import logging.Logger2
import app.obvalia.AdjustClickHandler
import app.obvalia.AdjustClickListener
import app.obvalia.BaseImageActivity
import app.obvalia.ConnectivityCallback
import app.obvalia.CropTaskListener
import app.obvalia.DoneTaskCoroutine
import app.obvalia.ModeSelectHandler
import app.obvalia.ObvaLiaCameraCallback
import app.obvalia.ObvaLiaLoadCallback
import app.obvalia.ObvaLiaResultCallback
import app.obvalia.PageSelectionCallback
import app.obvalia.ToggleAnimatorListener
import app.obvalia.ViewPagerCallback
import app.photo.ReaderStateHolder
import app.ui.dialogs.MessageDialog
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import io.cache.ConvertRepository
import io.cache.TaskState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.photo.ImageProcessor
import java.io.File

/**
 * Scan, last step: the captured or chosen pages (BitmapCache.pictures) in a pager, each with its
 * filter (the strip below), its crop (the crop pager) and its rotation; "done" renders the pages
 * and hands them to [ImgToPDFConvertActivity].
 */
class ObvaLiaActivity : BaseImageActivity() {

	@JvmField var rootView: View? = null
	@JvmField var mainPager: ViewPager2? = null
	@JvmField var secondaryPager: ViewPager2? = null
	@JvmField var thumbnailList: RecyclerView? = null
	@JvmField var emptyView: View? = null
	@JvmField var overlayView: View? = null
	@JvmField var countView: TextView? = null
	@JvmField var toolbarView: View? = null
	@JvmField var toolRowB: View? = null
	@JvmField var moreView: View? = null
	@JvmField var doneButton: View? = null
	@JvmField var selectAllButton: View? = null
	@JvmField var cropToggle: View? = null
	@JvmField var proBadge: View? = null

	/** The filtered pages (main pager). */
	@JvmField var pageAdapter: AdjustPageAdapter? = null
	/** The pages with their crop frames (crop pager). */
	@JvmField var thumbnailAdapter: CropPagerAdapter? = null
	/** The filters of the current page (strip). */
	@JvmField var filterAdapter: ImageAdapter? = null

	@JvmField var loadingDialog: ProgressDialog? = null
	@JvmField var dialogHolder: FeedbackDialog? = null
	/**
	 * Carries the delayed loading-dialog dismissals; onDestroy clears everything posted on it.
	 */
	@JvmField val mainHandler = Handler(Looper.getMainLooper())
	@JvmField var pendingDismiss: Runnable? = null
	@JvmField var pendingRefresh: Runnable? = null

	/**
	 * Index into BitmapCache.pictures of the page on screen; initData clamps it into range, and
	 * selectPage accepts only valid positions.
	 */
	@JvmField var currentIndex = 0
	/**
	 * Read from EXTRA_TYPE and passed on unchanged as ImgToPDFConvertActivity.EXTRA_TYPE.
	 */
	@JvmField var sourceType = 0
	/** Opened for one page (re-edit) rather than a whole scan. */
	@JvmField var isQuickMode = false
	/** 0 filters, 1 crop, 2 switching. */
	@JvmField var editMode = 0
	/**
	 * Together with hasCrops, this enables the crop done button in updateConfirmButton;
	 * resetPageStates clears both.
	 */
	@JvmField var hasEdits = false
	@JvmField var hasCrops = false
	/**
	 * startConversion sets this and savedProgress back to 0 before each run.
	 */
	@JvmField var maxPageCount = 0
	@JvmField var savedProgress = 0
	@JvmField var pendingStateRestore = false
	@JvmField var stateRestorePending = false

	override fun getLayoutId(): Int = R.layout.activity_scan_adjust

	override fun initViews() {
		rootView = findViewById(R.id.scan_adjust_root)
		mainPager = findViewById(R.id.scan_adjust_pager)
		secondaryPager = findViewById(R.id.scan_adjust_crop_pager)
		thumbnailList = findViewById(R.id.scan_adjust_filters)
		emptyView = findViewById(R.id.scan_adjust_content)
		overlayView = findViewById(R.id.scan_adjust_overlay)
		countView = findViewById(R.id.scan_adjust_count)
		toolbarView = findViewById(R.id.scan_adjust_tools)
		toolRowB = findViewById(R.id.scan_adjust_crop_tools)
		moreView = findViewById(R.id.scan_adjust_convert)
		doneButton = findViewById(R.id.scan_adjust_crop_done)
		selectAllButton = findViewById(R.id.scan_adjust_apply_all)
		cropToggle = findViewById(R.id.scan_adjust_auto_crop)
		proBadge = findViewById(R.id.scan_adjust_pro)

		pageAdapter = AdjustPageAdapter(this).apply { itemActionListener = ConnectivityCallback(this@ObvaLiaActivity) }
		thumbnailAdapter = CropPagerAdapter(this)
		filterAdapter = ImageAdapter(this, ModeSelectHandler(this, 0))
		mainPager?.adapter = pageAdapter
		mainPager?.registerOnPageChangeCallback(PageSelectionCallback(this))
		secondaryPager?.adapter = thumbnailAdapter
		// The crop pager takes no swipes, so it moves only when selectPage or restoreCurrentPage
		// sets its item.
		secondaryPager?.isUserInputEnabled = false
		secondaryPager?.registerOnPageChangeCallback(ViewPagerCallback(this))
		thumbnailList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
		thumbnailList?.adapter = filterAdapter

		// The click classes receive this screen and an int; where the same class serves two
		// buttons, they are told apart by 0 and 1.
		findViewById<View>(R.id.scan_adjust_back)?.setOnClickListener(AdjustClickListener(this, 0))
		cropToggle?.setOnClickListener(AdjustClickListener(this, 1))
		selectAllButton?.setOnClickListener { ModeSelectHandler(this, 1).invoke(it) }
		doneButton?.setOnClickListener { AdjustClickHandler(this, 1).invoke(it) }
		findViewById<View>(R.id.scan_adjust_crop)?.setOnClickListener { ObvaLiaCameraCallback(this, 0).invoke(it) }
		findViewById<View>(R.id.scan_adjust_retake)?.setOnClickListener { ObvaLiaCameraCallback(this, 1).invoke(it) }
		findViewById<View>(R.id.scan_adjust_add)?.setOnClickListener { ObvaLiaResultCallback(this, 1).invoke(it) }
		findViewById<View>(R.id.scan_adjust_rotate)?.setOnClickListener { ObvaLiaLoadCallback(this, 0).invoke(it) }
		moreView?.setOnClickListener { ObvaLiaLoadCallback(this, 1).invoke(it) }
		// The screen starts in filter mode: the crop done button and crop tool row are gone, and
		// the crop pager is invisible, which keeps its space in the layout.
		doneButton?.visibility = View.GONE
		toolRowB?.visibility = View.GONE
		secondaryPager?.visibility = View.INVISIBLE
	}

	override fun initData() {
		// EXTRA_TYPE and EXTRA_QUICK default to 0 and false when the launcher did not put them.
		sourceType = intent.getIntExtra(EXTRA_TYPE, 0)
		isQuickMode = intent.getBooleanExtra(EXTRA_QUICK, false)
		// Works on a copy of the shared list; with no pages, the screen closes at once.
		val pages = ArrayList(BitmapCache.pictures)
		if (pages.isEmpty()) {
			finish()
			return
		}
		// With 3 pages, a position of 5 becomes 2 and -1 becomes 0. pages is nonempty here, so the
		// bound size - 1 is at least 0 and coerceIn cannot throw.
		currentIndex = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(0, pages.size - 1)
		// The dialog is shown before the coroutine starts; dismissLoadingAfter closes it later.
		loadingDialog = ProgressDialog(this).also { it.setUpContent(); it.show() }
		launch {
			InitDataCoroutine(this@ObvaLiaActivity, pages, pages[currentIndex], 0, isQuickMode).run()
		}
	}

	override fun onBackPressed() {
		// In crop mode (editMode 1), back does not leave: it animates the filter toolbar back in,
		// with reason 1.
		if (editMode == 1) {
			animateToolbar(this, true, 1)
			return
		}
		super.onBackPressed()
	}

	override fun onDestroy() {
		// The null token removes every pending callback and message, including delayed dialog
		// dismissals.
		mainHandler.removeCallbacksAndMessages(null)
		super.onDestroy()
	}

	fun selectPage(position: Int) {
		// Out-of-range positions are ignored and leave all state unchanged.
		if (position < 0 || position >= BitmapCache.pictures.size) return
		currentIndex = position
		// showConfirmDialog compares against currentInfo, so the notice appears only for the page
		// that was selected last.
		BitmapCache.currentInfo = BitmapCache.pictures[position]
		// Moves the crop pager only when it is on another page, without a smooth scroll.
		if (secondaryPager?.currentItem != position) secondaryPager?.setCurrentItem(position, false)
		filterAdapter?.bindItem(BitmapCache.pictures[position])
		// The filter strip is bound to the page now and refreshed again once loadPicture calls
		// back.
		BitmapCache.loadPicture(this, BitmapCache.pictures[position]) { filterAdapter?.refresh() }
		// The title is one-based: position 0 shows page 1.
		updateTitle((position + 1).toString())
		updateToggleButton(BitmapCache.pictures[position].isSelected)
		updateConfirmButton()
	}

	fun restoreCurrentPage() {
		mainPager?.setCurrentItem(currentIndex, false)
		secondaryPager?.setCurrentItem(currentIndex, false)
	}

	fun updateTitle(page: String) {
		// For example, page "2" with 5 pictures fills the string resource with "2" and "5".
		countView?.text = getString(R.string.scan_adjust_page_count, page, BitmapCache.pictures.size.toString())
	}

	fun refreshPreview() {
		// Redraws only the adapter's selected item, not the whole pager.
		pageAdapter?.let { it.notifyItemChanged(it.selectedIndex) }
	}

	/**
	 * Clears both change flags and rewrites the title; the done button keeps its state until
	 * updateConfirmButton runs.
	 */
	fun resetPageStates(refreshFilters: Boolean) {
		hasEdits = false
		hasCrops = false
		if (refreshFilters) filterAdapter?.refresh()
		updateTitle((currentIndex + 1).toString())
	}

	/** Closes the loading dialog after [delay] ms. */
	fun dismissLoadingAfter(delay: Long) {
		// Does nothing when no dialog was created; the isShowing check skips a dialog that is
		// already closed.
		val dialog = loadingDialog ?: return
		mainHandler.postDelayed({ if (dialog.isShowing) dialog.dismiss() }, delay)
	}

	fun updateProBadge() {
		// The badge shows while at least one page uses PRO_FILTER (13).
		proBadge?.visibility = if (BitmapCache.pictures.any { it.filterType == PRO_FILTER }) View.VISIBLE else View.GONE
	}

	fun updateSelectAllVisibility() {
		// Apply-to-all is offered only with two or more pages.
		selectAllButton?.visibility = if (BitmapCache.pictures.size > 1) View.VISIBLE else View.GONE
	}

	fun toggleSelectAll() {
		val button = selectAllButton ?: return
		button.isSelected = !button.isSelected
	}

	fun updateToggleButton(selected: Boolean) {
		cropToggle?.isSelected = selected
	}

	/** The crop "done" button is usable once something changed. */
	fun updateConfirmButton() {
		// Right after resetPageStates both flags are false, so the button is disabled and drawn at
		// 0.3 alpha.
		val enabled = hasEdits || hasCrops
		doneButton?.isEnabled = enabled
		doneButton?.alpha = if (enabled) 1f else 0.3f
	}

	/** A page's network filter needs a connection: when there is none, a notice whose OK puts the other waiting pages on their fallback filter. */
	fun showConfirmDialog(activity: ObvaLiaActivity, needsConfirm: Boolean, item: CropItem) {
		// Only the page held in currentInfo raises the notice, and only when needsConfirm is set.
		if (needsConfirm && item == BitmapCache.currentInfo) {
			MessageDialog.Builder.create(activity, getString(R.string.no_network_connection), getString(R.string.scan_adjust_no_network), getString(R.string.ok)).apply {
				// OK dismisses the dialog, then runs ResetFailedItemsCoroutine for this item on
				// the IO dispatcher.
				confirmView?.setOnClickListener { dismiss(); launch(Dispatchers.IO) { ResetFailedItemsCoroutine(item, activity).run() } }
			}.show()
		}
	}

	fun logTarget(): String = javaClass.simpleName

	fun trackAction(action: String) {
		Logger2.log(action)
	}

	fun trackActionWithFlag(action: String, flag: Boolean?) {
		// A non-null flag is appended to the action with no separator: "crop" with true logs
		// "croptrue"; null logs "crop".
		Logger2.log(if (flag == null) action else action + flag)
	}

	fun trackEvent(event: String) = trackAction(event)

	/** Renders each page with its crop, rotation and filter (as the pager shows it) into the cache, reporting to [CropTaskListener]. */
	fun startConversion(selected: List<CropItem>) {
		// isConverting lives in the companion object, so every instance shares it; a second call
		// returns until submitSelectedImages clears it.
		if (isConverting) return
		isConverting = true
		maxPageCount = 0
		savedProgress = 0
		val holder = ReaderStateHolder.getInstance()
		// The listener is set on the shared ReaderStateHolder before any work starts, so progress
		// and completion reach this screen through it.
		holder.listener = CropTaskListener(this)
		showProgressDialog(1) {}
		progressDialog?.show()
		// Copies the list, so changes to the caller's list do not affect the loop.
		val items = ArrayList(selected)
		// All pages are written under cacheDir/scan_pages; mkdirs leaves an existing folder as it
		// is.
		val dir = File(cacheDir, "scan_pages").apply { mkdirs() }
		launch(Dispatchers.IO) {
			val states = ArrayList<TaskState>()
			val codes = ArrayList<Int>()
			for ((index, item) in items.withIndex()) {
				// Only the pair's first part, the bitmap, is used, and it may be null.
				val page = BitmapCache.loadBitmapForShow(this@ObvaLiaActivity, item.id, false).first
				// When no bitmap loads, a TaskState is built for the item with its path and
				// remainingMillis at Long.MAX_VALUE, so each item still adds one entry.
				states.add((page?.let { ImageProcessor.saveBitmap(item, it, dir) } ?: TaskState().apply {
					handler = item
					label = item.path
					startTime = System.currentTimeMillis()
					remainingMillis = Long.MAX_VALUE
				}).apply { this.index = index })
				codes.add(index)
				// Progress is one-based and reported on the main thread: with 4 pages, the
				// listener gets (1, 4) after the first.
				withContext(Dispatchers.Main) { holder.listener?.onProgress(index + 1, items.size) }
			}
			// Once every page is done, both full lists go to onPagesChanged on the main thread.
			withContext(Dispatchers.Main) { holder.listener?.onPagesChanged(states, codes) }
		}
	}

	/** Hands the rendered pages to the images-to-PDF screen. */
	fun submitSelectedImages(fileResults: List<TaskState>, resultCodes: List<Int>, images: ArrayList<CropItem>) {
		// Clears the shared flag so another conversion can start.
		isConverting = false
		progressDialog?.dismiss()
		Logger2.log("scan pages " + images.size + " " + resultCodes.size)
		// A copy of the results goes through LiveData.setValue, which must run on the main thread.
		ConvertRepository.imagesLiveData.value = ArrayList(fileResults)
		startActivity(Intent(this, ImgToPDFConvertActivity::class.java)
			.putExtra(ImgToPDFConvertActivity.EXTRA_TYPE, sourceType))
	}

	/** The back step's background work (the scan package's BackPressCoroutine) as a coroutine body (ObvaLiaCallable). */
	class BackPressCoroutine(val activity: ObvaLiaActivity, val completion: Any?) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
		/**
		 * Lets this class stand where a suspend function on a CoroutineScope is expected; the
		 * scope is ignored, and the package-level BackPressCoroutine runs for the activity.
		 */
		override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
			all.documentreader.filereader.office.viewer.scan.BackPressCoroutine(activity).run()
	}

	companion object Launcher {
		const val EXTRA_TYPE = "type"
		const val EXTRA_POSITION = "position"
		const val EXTRA_QUICK = "quick"
		/** The filter id of the premium filter. */
		const val PRO_FILTER = 13

		/**
		 * Exposes the companion itself as a static field for Java callers.
		 */
		@JvmField val launcher: Launcher = this

		/** True while the pages are being rendered; the page adapter ignores taps then. */
		@JvmField var isConverting = false

		@JvmStatic
		fun start(context: Context, type: Int, position: Int, quick: Boolean) {
			// Puts the three extras that initData reads.
			context.startActivity(Intent(context, ObvaLiaActivity::class.java)
				.putExtra(EXTRA_TYPE, type)
				.putExtra(EXTRA_POSITION, position)
				.putExtra(EXTRA_QUICK, quick))
		}

		/** Switches between the filter tools ([show] true) and the crop tools. */
		@JvmStatic
		fun animateToolbar(activity: ObvaLiaActivity, show: Boolean, reason: Int) {
			Logger2.log("scan toolbar $show $reason")
			// show picks the filter toolbar, otherwise the crop tool row; when that view is
			// missing, nothing animates.
			val target = if (show) activity.toolbarView else activity.toolRowB
			if (target == null) {
				return
			}
			// Fades the chosen row from alpha 0 to 1 over 200 ms; ToggleAnimatorListener receives
			// show and the activity.
			val animator = ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f).setDuration(200L)
			animator.addListener(ToggleAnimatorListener(show, activity))
			animator.start()
		}

		/** Whether any page has its auto-crop frame on. */
		@JvmStatic
		fun anyPageSelected(items: List<CropItem>): Boolean = items.any { it.autoCrop }

		@JvmStatic
		fun onConvertFinished(activity: ObvaLiaActivity, states: List<TaskState>?, codes: List<Int>?) {
			// Copies the pages on the calling thread; null states or codes become empty lists.
			val images = ArrayList(BitmapCache.pictures)
			activity.launch(Dispatchers.IO) {
				DoneTaskCoroutine(activity, images, states ?: emptyList(), codes ?: emptyList()).run()
			}
		}

		/** A page came back from loading: redraw it. */
		@JvmStatic
		fun onRetryPage(activity: ObvaLiaActivity, item: CropItem?) {
			// A null item returns at once, and an item no longer in the list gives -1 and is
			// ignored; otherwise that index is redrawn in both pagers.
			val index = BitmapCache.pictures.indexOf(item ?: return)
			if (index < 0) return
			activity.pageAdapter?.notifyItemChanged(index)
			activity.thumbnailAdapter?.notifyItemChanged(index)
		}
	}
}
