package all.documentreader.filereader.office.viewer.scan

import app.core2.AppHelper
import actions.AdapterFactory
import actions.SelectionCountAction

import adapters.ThumbnailAdapter

import all.documentreader.filereader.office.viewer.R

import android.annotation.SuppressLint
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


import app.preview.SpacingItemDecoration

import extensions.Extensions

import files.FileCache

import handlers.ApplyClickAction
import handlers.PhotosObserverAction
import handlers.ViewModelFactory

import java.util.ArrayList
import java.util.Locale

import app.common.LocaleUtils
import app.common.PrefsHelper
import localization.LanguageUtils

import listeners.SelectionClickListener

import listutil.Lists

import locale.AppLanguage

import observers.ActionObserver

import providers.PagerAdapterFactory

import runnables.PageChangeTask

import scanbase.ActionObserverAdapter
import scanbase.ActivityClickListener
import scanbase.BaseScanActivity

import session.ScanSession

import tasks.RestoreTask

import textutil.TextOutline

import viewmodel.SelectPhotosViewModel

class SelectPhotosActivity : BaseScanActivity() {
    private var sourceType = 0
    private var entryPosition = 0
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

    private val viewModel by lazy(ViewModelFactory(this, 9))
    private val pagerAdapter by lazy(PagerAdapterFactory(this, 8))
    private val thumbnailAdapter by lazy(AdapterFactory(this, 10))

    override fun getLayoutId(): Int = R.layout.activity_select_photos

    override fun initData() {
        sourceType = intent?.getIntExtra(extraKey, 0) ?: 0
        entryPosition = intent?.getIntExtra(AppHelper.decodeString("", ""), 0) ?: 0
        lastCount = viewModel.selectedTotal()
    }

    override fun initViews() {
        findViewById<AppCompatImageView>(R.id.ic_back).setOnClickListener(ActivityClickListener(this, 0))
        numberText = findViewById(R.id.tvNumber)
        unitText = findViewById(R.id.number_of)
        totalText = findViewById(R.id.total_number_of_image)
        selectionIndicator = findViewById<View>(R.id.ic_checked_rounded).apply {
            setOnClickListener(SelectionClickListener(this@SelectPhotosActivity, 8))
        }
        checkIcon = findViewById<View?>(R.id.iv_check_mark) as AppCompatImageView?
        photoPager = findViewById(R.id.vpPhotos)
        thumbnailList = findViewById(R.id.rec_image_selected)
        bottomBar = findViewById(R.id.layout_done)
        findViewById<AppCompatTextView>(R.id.tvdone)
        applyButton = findViewById<View>(R.id.llDone).apply {
            Extensions.setSafeClickListener(this, ApplyClickAction(this@SelectPhotosActivity, 13))
        }

        photoPager?.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    val previous = viewModel.currentPosition()

                    photoPager?.post(PageChangeTask(this@SelectPhotosActivity, previous, 3))

                    viewModel.currentPage.k(position)
                    updateCounterText()
                    updateSelectionIndicator()
                    thumbnailAdapter.currentPosition = position
                    thumbnailAdapter.notifyItemRangeChanged(0, thumbnailAdapter.items.size, thumbnailAdapter.payload.value as String)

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

        setApplyEnabled(0)
        viewModel.selectedCount.observe(this, ActionObserverAdapter(SelectionCountAction(this, 18), 0))
        viewModel.photos.observe(this, ActionObserver(PhotosObserverAction(this, 10), 25))
    }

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

    fun updateSelectionIndicator() {
        val selected = viewModel.photos.value?.let { list ->
            Lists.itemAt(viewModel.currentPosition(), list)
        }

        if (selected == null) {
            selectionIndicator?.visibility = View.INVISIBLE
        } else {
            selectionIndicator?.visibility = View.VISIBLE
            if (selected.isSelected) checkIcon?.setImageResource(R.drawable.ic_checked_item_circle) else checkIcon?.setImageResource(R.drawable.ic_empty_circle)
        }
    }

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

    private fun trackEvent(event: String) {
        val eventName = event + "_" + (if (viewModel.selectedTotal() != lastCount) AppHelper.decodeString("", "") else AppHelper.decodeString("", ""))

        AppEvents.log("", eventName)
    }

    @SuppressLint("")
    fun updateCounterText() {
        val counterText = "${viewModel.currentPosition() + 1}/${viewModel.photos.value?.size ?: 0}"
        val fullText = getString(R.string._1_5, counterText)
        val delimiters = arrayOf(TextOutline.compose("", "", fullText, "", ""))
        val parts = fullText.split(*delimiters)

        val language: AppLanguage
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
        val separator = if (ordinal != 8 && ordinal != 20 && ordinal != 22) {
            AppHelper.decodeString("", "")
        } else {
            AppHelper.decodeString("", "")
        }

        if (parts.size == 2) {
            val subParts = parts[0].split(separator)
            if (subParts.size == 2) {
                numberText?.text = subParts[0]
                unitText?.text = separator + subParts[1]
            }
            totalText?.text = parts[1]
        }
    }

    fun proceedWithSelection() {
        val selectedItems = viewModel.photos.value?.filter { it.isSelected }


        if (!selectedItems.isNullOrEmpty()) {
            if (sourceType == 1) {
                FileCache.clear()
            }
            if (sourceType == 1) {
                if (ScanSession.queuedPhotos.isEmpty()) {
                    selectedItems.forEach { item ->
                        ScanSession.queuedPhotos.add(item)
                    }
                    hasPendingClear = true
                    ObvaLiaActivity.start(this, 1, entryPosition, false)
                } else {
                    ScanSession.savedSelection = ArrayList(viewModel.selectedItems())

                    ObvaLiaActivity.start(this, 1, entryPosition, true)
                }
            } else {
                selectedItems.forEach { item ->
                    ScanSession.queuedPhotos.add(item)
                }
                hasPendingClear = true
                ObvaLiaActivity.start(this, 1, entryPosition, false)
            }

            AppEvents.scanUpdated.i(true)

            finish()
        }
    }

    private var hasPendingClear = false

    override fun onBackPressed() {
        ScanSession.savedSelection = ArrayList(viewModel.selectedItems())

        trackEvent(AppHelper.decodeString("", ""))

        super.onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        if (bundle != null) {
            // Restored with an empty scan session
            if (ScanSession.savedSelection.isEmpty() && ScanSession.queuedPhotos.isEmpty() && ScanSession.current == null) {
                processRestarted = true
                mainHandler.post(RestoreTask(this, 26))
            }
        }
        super.onCreate(bundle)
        AppEvents.register(this)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        super.onDestroy()
        if (hasPendingClear) {
            ScanSession.savedSelection.clear()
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
