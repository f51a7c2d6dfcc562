/*
 * Shows the photos of a scan session in a full-size pager and a thumbnail strip, and lets the user
 * mark which photos to keep before passing them on to ObvaLiaActivity. The view model's item list
 * drives both adapters, and its selected-count data drives the apply button. Every selection
 * change runs through updateSelectionIndicator and setApplyEnabled. On apply or back, the chosen
 * items are written into the shared ScanSession state, and onDestroy clears the session queue only
 * when this screen appended to its pictures.
 */
package all.documentreader.filereader.office.viewer.scan

import app.core2.AppHelper
import adjust.SelectPhotosAdapter
import app.ui.actions.UiActionHandler as SelectionCountAction

import adjust.SelectPhotosAdapter as ThumbnailAdapter

import all.documentreader.filereader.office.viewer.R

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import app.AppEvents


import decoration.SpacingItemDecoration

import app.tasks4.ViewUtils as Extensions

import files.FileCache

import adjust.PhotoAdapter
import app.scan.adjust.BitmapCache
import androidx.lifecycle.ViewModelProvider

import java.util.ArrayList
import java.util.Locale

import app.common.LocaleUtils
import app.common.PrefsHelper
import localization.LanguageUtils

import app.scan.adjust.CropItem

import androidx.lifecycle.Observer

import locale.AppLanguage

import callbacks.CallbackDispatcher as ActionObserver

import androidx.lifecycle.LiveData

import androidx.lifecycle.MutableLiveData

import callbacks.CallbackDispatcher as ActionObserverAdapter
import app.rating.ClickRouter as ActivityClickListener
import scanbase.BaseScanActivity

import app.scan.adjust.BitmapCache as ScanSession

import app.dispatch3.ActionDispatcher as RestoreTask

import androidx.recyclerview.widget.RecyclerView.ViewHolder

import ui.viewmodel.SelectionViewModel as SelectPhotosViewModel

class SelectPhotosActivity : BaseScanActivity() {
    /**
     * Read from the launching intent. The value 1 makes proceedWithSelection clear FileCache and
     * check whether ScanSession already holds pictures.
     */
    private var sourceType = 0
    /**
     * The page requested by the caller. showPhotos clamps it to the list, and proceedWithSelection
     * passes it unchanged to ObvaLiaActivity.start.
     */
    private var entryPosition = 0
    /**
     * The selected count taken in initData, so trackEvent can tell whether the selection changed
     * while this screen was open.
     */
    private var lastCount = 0

    private var numberText: AppCompatTextView? = null
    private var unitText: AppCompatTextView? = null
    private var totalText: AppCompatTextView? = null
    private var selectionIndicator: View? = null
    private var checkIcon: AppCompatImageView? = null
    private var photoPager: ViewPager2? = null
    private var thumbnailList: RecyclerView? = null
    private var applyButton: View? = null
    private var bottomBar: ViewGroup? = null

    @get:JvmName("getViewModelLazy")
    val viewModel by lazy { ViewModelProvider(this)[SelectPhotosViewModel::class.java] }
    /**
     * Built from the items list present at first use, or from a new empty list. showPhotos only
     * notifies this adapter and never hands it a new list.
     */
    val pagerAdapter by lazy { PhotoAdapter(this, viewModel.items.value ?: ArrayList()) }
    @get:JvmName("getThumbnailAdapterLazy")
    private val thumbnailAdapter by lazy { SelectPhotosAdapter(this, AdapterCallback(this)) }

    override fun getLayoutId(): Int = R.layout.activity_select_photos

    /**
     * Extras default to 0 when the intent or the key is absent.
     */
    override fun initData() {
        sourceType = intent?.getIntExtra(extraKey, 0) ?: 0
        entryPosition = intent?.getIntExtra(AppHelper.decodeString("", ""), 0) ?: 0
        lastCount = viewModel.countSelectedItems()
    }

    override fun initViews() {
        findViewById<AppCompatImageView>(R.id.ic_back).setOnClickListener(ActivityClickListener(this, 5))
        numberText = findViewById(R.id.tvNumber)
        unitText = findViewById(R.id.number_of)
        totalText = findViewById(R.id.total_number_of_image)
        selectionIndicator = findViewById<View>(R.id.ic_checked_rounded).apply {
            setOnClickListener { toggleCurrentSelection() }
        }
        checkIcon = findViewById<View?>(R.id.iv_check_mark) as AppCompatImageView?
        photoPager = findViewById(R.id.vpPhotos)
        thumbnailList = findViewById(R.id.rec_image_selected)
        bottomBar = findViewById(R.id.layout_done)
        findViewById<AppCompatTextView>(R.id.tvdone)
        // Clicks within 600 ms of each other are dropped, so one tap cannot start the next screen
        // twice.
        applyButton = findViewById<View>(R.id.llDone).apply {
            Extensions.setDebouncedClick(this, 600L) { proceedWithSelection() }
        }

        photoPager?.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The old page is captured before currentPosition is overwritten. The redraw
                    // of that page is posted so it runs after the current page-change callback has
                    // finished.
                    val previous = currentPosition

                    photoPager?.post { pagerAdapter.notifyItemChanged(previous) }

                    currentPosition = position
                    updateCounterText()
                    updateSelectionIndicator()
                    thumbnailAdapter.selectedPosition = position
                    // The payload asks the thumbnail adapter for a partial rebind of every row, so
                    // the highlight can move without a full rebind.
                    thumbnailAdapter.notifyItemRangeChanged(0, thumbnailAdapter.items.size, SELECTION_PAYLOAD)

                    thumbnailList?.scrollToPosition(position)
                }
            })

            adapter = pagerAdapter
        }

        thumbnailList?.apply {
            layoutManager = LinearLayoutManager(this@SelectPhotosActivity, ViewPager2.ORIENTATION_HORIZONTAL, false)
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.h4dp)))
            adapter = thumbnailAdapter
        }

        // Starts disabled until the selected-count observer reports a value.
        setApplyEnabled(0)
        viewModel.selectedCountData.observe(this, ActionObserverAdapter(target = SelectionCountAction(this, 13), kind = 25))
        viewModel.items.observe(this, ActionObserver(target = { photos: Any? -> showPhotos(photos as ArrayList<CropItem>?) }, kind = 25))
    }

    /**
     * Skipped after a process restart. The pending list is copied before it is cleared, so
     * FileCache.release receives the full set.
     */
    override fun saveUnusedPhotos() {
        if (processRestarted) {
            return
        }
        val pending = pendingFiles
        if (pending.size > 0) {
            val list = ArrayList(pending)
            pending.clear()
            FileCache.release(list)
        }
    }

    /**
     * The indicator hides when there is no item at currentPosition, whether the list is null,
     * empty or shorter than the position.
     */
    fun updateSelectionIndicator() {
        val selected = viewModel.items.value?.let { list ->
            list.getOrNull(currentPosition)
        }

        if (selected == null) {
            selectionIndicator?.visibility = View.INVISIBLE
        } else {
            selectionIndicator?.visibility = View.VISIBLE
            if (selected.isSelected) checkIcon?.setImageResource(R.drawable.ic_checked_item_circle) else checkIcon?.setImageResource(R.drawable.ic_empty_circle)
        }
    }

    // the names the photo list's observer uses
    fun updateCount(count: Int) = setApplyEnabled(count)
    val recyclerView: RecyclerView? get() = thumbnailList
    val pager: ViewPager2? get() = photoPager
    fun getAdapter(): ThumbnailAdapter = thumbnailAdapter

    fun updatePreview() {
        updateCounterText()
        updateSelectionIndicator()
    }

    @android.annotation.SuppressLint("NotifyDataSetChanged")
    fun refreshAll() {
        pagerAdapter.notifyDataSetChanged()
        thumbnailAdapter.notifyDataSetChanged()
    }

    /**
     * For example, a count of 0 gives alpha 0.3 and a disabled button, while a count of 3 gives
     * alpha 1.0 and an enabled one.
     */
    fun setApplyEnabled(count: Int) {
        val enabled = count > 0

        applyButton?.alpha = if (enabled) 1.0f else 0.3f
        applyButton?.isEnabled = enabled
    }

    fun getThumbnailAdapter() : ThumbnailAdapter {
        return thumbnailAdapter
    }
    fun getViewModel() : SelectPhotosViewModel {
        return viewModel
    }

    fun trackEvent(event: String) {
        // The suffix is chosen by comparing the current selected count with lastCount from
        // initData.
        val eventName = event + "_" + (if (viewModel.countSelectedItems() != lastCount) AppHelper.decodeString("", "") else AppHelper.decodeString("", ""))

        AppEvents.log("", eventName)
    }

    @SuppressLint("")
    fun updateCounterText() {
        // With currentPosition 2 and five items, this gives "3/5", which is placed into the string
        // resource and then split around itself.
        val counterText = "${currentPosition + 1}/${viewModel.items.value?.size ?: 0}"
        val fullText = getString(R.string._1_5, counterText)
        val delimiters = arrayOf(counterText)
        val parts = fullText.split(*delimiters)

        val language: AppLanguage
        // The language comes from LocaleUtils.cachedLanguage if set, otherwise from the saved
        // preference (which is then cached), otherwise from the default locale, falling back to
        // the context if that lookup throws.
        if (LocaleUtils.cachedLanguage == null) {
            val saved = PrefsHelper.getInstance(this).getString("")
            if (saved.length <= 0) {
                language = try {
                    val locale = Locale.getDefault()
                    LanguageUtils.fromLocale(locale)
                } catch (e: Throwable) {
                    LanguageUtils.logError("", e)
                    LanguageUtils.fromContext(this)
                }
            } else {
                LocaleUtils.cachedLanguage = AppLanguage.valueOf(saved)
                language = LocaleUtils.cachedLanguage!!
            }
        } else {
            language = LocaleUtils.cachedLanguage!!
        }

        // The separator depends on the app language
        val ordinal = language.ordinal
        // Only ordinals 8, 20 and 22 take the second separator.
        val separator = if (ordinal != 8 && ordinal != 20 && ordinal != 22) {
            AppHelper.decodeString("", "")
        } else {
            AppHelper.decodeString("", "")
        }

        // There are two parts only when the counter text occurs exactly once in the formatted
        // string. Otherwise all three text views keep their old text.
        if (parts.size == 2) {
            val subParts = parts[0].split(separator)
            // The first part is split once more so the number and the unit can be shown in
            // separate views. The separator is put back onto the unit text.
            if (subParts.size == 2) {
                numberText?.text = subParts[0]
                unitText?.text = separator + subParts[1]
            }
            totalText?.text = parts[1]
        }
    }

    fun proceedWithSelection() {
        // Nothing happens when items is null or nothing is selected, and the screen stays open.
        val selectedItems = viewModel.items.value?.filter { it.isSelected }


        if (!selectedItems.isNullOrEmpty()) {
            if (sourceType == 1) {
                FileCache.clear()
            }
            if (sourceType == 1) {
                // When the session has no pictures, the selected items are appended and
                // hasPendingClear is set. Otherwise the queue is replaced with the selected items,
                // and the last argument to start is true.
                if (ScanSession.pictures.isEmpty()) {
                    selectedItems.forEach { item ->
                        ScanSession.pictures.add(item)
                    }
                    hasPendingClear = true
                    ObvaLiaActivity.start(this, 1, entryPosition, false)
                } else {
                    ScanSession.queue = ArrayList(viewModel.getSelectedItems())

                    ObvaLiaActivity.start(this, 1, entryPosition, true)
                }
            } else {
                selectedItems.forEach { item ->
                    ScanSession.pictures.add(item)
                }
                hasPendingClear = true
                ObvaLiaActivity.start(this, 1, entryPosition, false)
            }

            // The update is posted before finish so observers of scanUpdated are notified even
            // after this screen closes.
            AppEvents.scanUpdated.postValue(true)

            finish()
        }
    }

    /**
     * Set only when selected items were appended to ScanSession.pictures. onDestroy then clears
     * ScanSession.queue.
     */
    private var hasPendingClear = false

    /** The page shown in the pager. */
    private var currentPosition = 0

    /** Photo files this screen leaves unused, released when it closes. */
    val pendingFiles = ArrayList<String>()

    /** Tells the thumbnail strip to redraw only the selection marks. */
    private val SELECTION_PAYLOAD = 1

    /** The thumbnail strip's link back to this screen. */
    class AdapterCallback(val activity: SelectPhotosActivity)

    /**
     * Does nothing when no item sits at currentPosition. The thumbnail for that position is
     * rebound with the selection payload only.
     */
    fun toggleCurrentSelection() {
        val item = viewModel.items.value?.getOrNull(currentPosition) ?: return
        item.isSelected = !item.isSelected
        updateSelectionIndicator()
        thumbnailAdapter.notifyItemChanged(currentPosition, SELECTION_PAYLOAD)
        reloadPhotos()
    }

    /** The selection changed: the apply button and the check mark follow it. */
    fun reloadPhotos() {
        setApplyEnabled(viewModel.countSelectedItems())
        updateSelectionIndicator()
    }

    /**
     * A null list is treated as empty, and both adapters are refreshed before the page is
     * restored.
     */
    fun showPhotos(photos: ArrayList<CropItem>?) {
        val list = photos ?: ArrayList()
        pagerAdapter.notifyDataSetChanged()
        thumbnailAdapter.items.clear()
        thumbnailAdapter.items.addAll(list)
        thumbnailAdapter.notifyDataSetChanged()
        if (list.isNotEmpty()) {
            // For example, an entryPosition of 7 with five photos gives page 4, and a negative one
            // gives page 0.
            currentPosition = entryPosition.coerceIn(0, list.size - 1)
            photoPager?.setCurrentItem(currentPosition, false)
        }
        updateCounterText()
        reloadPhotos()
    }

    /**
     * The selected items are copied into the session queue before the event is logged and the
     * screen closes.
     */
    override fun onBackPressed() {
        ScanSession.queue = ArrayList(viewModel.getSelectedItems())

        trackEvent(AppHelper.decodeString("", ""))

        super.onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        // The check runs before super.onCreate so that processRestarted is already set when base
        // initialization runs. The restore task is posted, so it runs after onCreate returns.
        if (bundle != null) {
            // Restored with an empty scan session
            if (ScanSession.queue.isEmpty() && ScanSession.pictures.isEmpty() && ScanSession.currentInfo == null) {
                processRestarted = true
                mainHandler.post(RestoreTask(this, 23))
            }
        }
        super.onCreate(bundle)
        AppEvents.register(this)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The permission the chosen photos are read with. */
    val accessRequest: String
        get() = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

    private var afterAccess: (() -> Any?)? = null
    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the result API requires. The stored callback runs once and is then dropped.
     */
    private val accessLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        afterAccess?.invoke()
        afterAccess = null
    }

    /** Asks for [permission] unless it is granted, then runs [then] whatever the answer. */
    fun requestAccess(permission: String, then: () -> Any?) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            then()
            return
        }
        afterAccess = then
        accessLauncher.launch(permission)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag is reset after clearing so the queue is cleared at most once per flag set.
        if (hasPendingClear) {
            ScanSession.queue.clear()
            hasPendingClear = false
        }
    }

    companion object {
        init {
            AppHelper.decodeString("", "")
        }

        @JvmField
        val extraKey = AppHelper.decodeString("", "")
    }
}
