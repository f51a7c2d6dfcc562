/*
 * Lets the user browse a list of images from WidgetSelectionViewModel in a full-size horizontal
 * pager with a matching thumbnail strip, and check or uncheck each image. The pager's page-change
 * callback moves the view model's count to the shown page, then refreshes the title, the check
 * mark and the thumbnail highlight. The next button turns the checked items into CropItem entries
 * in BitmapCache.queue and opens ObvaLiaActivity. When the screen restarts, items matching the
 * paths in filePaths are removed from the list. When it finishes, the checked items are numbered
 * and published to ConvertRepository.resultLiveData.
 */
package all.documentreader.filereader.office.viewer.convert

import app.dialog3.AdjustDialog
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.convert.pdf.BaseDocActivity
import app.dialog.Consumer2
import core.AppHelper
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import callbacks.CallbackDispatcher as ObserverAdapter
import app.viewer.base.UiEventDispatcher
import androidx.lifecycle.ViewModelProvider
import languages.AppLanguage
import localization.LanguageUtils
import app.preview.ImagePreviewAdapter
import app.preview.ImagePreviewAdapter2
import app.preview.SpacingItemDecoration
import io.cache.ConvertRepository
import io.cache.TaskState
import all.documentreader.filereader.office.viewer.R
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.dispatch3.ProgressTick
import app.callbacks2.CallbackDispatcher
import app.viewmodel.WidgetSelectionViewModel
import app.tasks4.ViewUtils
import java.util.Locale

/**
 * The views are looked up in initData, so every view field is null until then, and each use goes
 * through a safe call.
 */
class ImgSelectPreviewActivity : BaseDocActivity() {

    companion object {
        val EXTRA_ID = AppHelper.decodeString("", "")

        init {
            AppHelper.decodeString("", "")
        }

        val EXTRA_INDEX = AppHelper.decodeString("", "")
        val launcher = Launcher()
    }

    class Launcher {
        /**
         * Packs the index, mode and id as intent extras. onCreate reads the id back with -1 as its
         * default and the mode with 1 as its default.
         */
        fun start(context: Context, index: Int, mode: Int, id: Long) {
            val intent = Intent(context, ImgSelectPreviewActivity::class.java)
                .putExtra(AppHelper.decodeString("", ""), index)
                .putExtra(AppHelper.decodeString("", ""), mode)
                .putExtra(AppHelper.decodeString("", ""), id)
            context.startActivity(intent)
        }
    }

    val viewModelLazy = lazy { ViewModelProvider(this)[WidgetSelectionViewModel::class.java] }
    /**
     * Built on first access with the view model's list at that moment, or with an empty list if
     * the list is still null.
     */
    val pagerAdapterLazy = lazy { ImagePreviewAdapter(this, getViewModel().widgets.value ?: ArrayList()) }
    val previewAdapterLazy = lazy { ImagePreviewAdapter2(this, ActivityRef(this)) }

    /**
     * Used only by onCreate, to post a ProgressTick when the screen is rebuilt from a restored
     * state.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    var itemId: Long = -1L
    /**
     * Forwarded unchanged to ObvaLiaActivity when the next button is pressed; it stays 1 if the
     * intent lacks the extra.
     */
    var sourceMode: Int = 1
    private var titleText: AppCompatTextView? = null
    private var subtitleText: AppCompatTextView? = null
    private var detailText: AppCompatTextView? = null
    private var checkView: View? = null
    private var checkIcon: AppCompatImageView? = null
    var pager: ViewPager2? = null
    var thumbnailList: RecyclerView? = null
    var countText: AppCompatTextView? = null
    var nextButton: View? = null
    var isProcessing = false
    /** The confirm dialog shown before the pages go to the adjust screen; dismissed when it confirms. */
    var loadingDialog: AdjustDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_pdf_img_select_preview

    override fun initViews() {}

    /**
     * The page-change callback is registered before the adapter is set, so it also sees the first
     * page selection that ViewPager2 reports.
     */
    override fun initData() {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        titleText = findViewById(R.id.tv_page_title)
        subtitleText = findViewById(R.id.tv_page_subtitle)
        detailText = findViewById(R.id.tv_page_detail)

        checkView = findViewById(R.id.fl_check)
        checkView?.setOnClickListener {
            // Acts on the page shown in the pager, or on index 0 if the pager is missing.
            toggleSelection(pager?.currentItem ?: 0)
        }
        checkIcon = findViewById(R.id.iv_check)
        pager = findViewById(R.id.pri_image)
        thumbnailList = findViewById(R.id.rv_thumbnails)
        countText = findViewById(R.id.tv_count)
        nextButton = findViewById(R.id.btn_next)
        nextButton?.let {
            ViewUtils.bindClick(it) {
                // Collects the checked items in list order, so the adjust screen gets them in the
                // order they are shown.
                val selected = ArrayList<TaskState>()
                getViewModel().widgets.value?.forEach { item ->
                    if (item.selected) selected.add(item)
                }
                startAdjustActivity(selected)
            }
        }

        pager?.let {
            it.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The index comes from getSelectedCount before count moves to the new
                    // position. Posting the redraw lets it run after the current layout pass.
                    val currentIndex = getViewModel().getSelectedCount()
                    pager?.post { pagerAdapterLazy.value.notifyItemChanged(currentIndex) }
                    getViewModel().count.value = position
                    updateTitle()
                    updateCheckState()
                    val adapter = getPreviewAdapter()
                    adapter.selectedPosition = position
                    // The payload lets the thumbnail adapter redraw only the selection marks. The
                    // range covers all items, so both the old and the new highlight refresh.
                    adapter.notifyItemRangeChanged(
                        0,
                        adapter.items.size,
                        SELECTION_PAYLOAD
                    )
                    thumbnailList?.scrollToPosition(position)
                }
            })
            it.setAdapter(pagerAdapterLazy.value)
        }

        thumbnailList?.let {
            it.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
            val spacing = it.getResources().getDimensionPixelSize(R.dimen.size_6)
            it.addItemDecoration(SpacingItemDecoration(spacing))
            it.setAdapter(getPreviewAdapter())
        }

        // Both observers are bound to this activity's lifecycle, so they stop being called once it
        // is destroyed.
        getViewModel().count.observe(this, ObserverAdapter(target = UiEventDispatcher(this, 17), kind = 27))
        getViewModel().widgets.observe(this, ObserverAdapter(target = Consumer2(this, 15), kind = 27))
    }

    /**
     * Does nothing while the activity is busy. The pending paths are copied and filePaths is
     * cleared first, so each batch is handled only once.
     */
    override fun onRestarted() {
        if (isBusy) return
        if (filePaths.size > 0) {
            val pending = ArrayList(filePaths)
            filePaths.clear()
            isProcessing = true
            val model = getViewModel()
            for (item in ConvertRepository.snapshotOf(pending)) {
                val widgets: MutableLiveData<ArrayList<TaskState>> = model.widgetsLiveData
                var target: TaskState? = null
                val current = widgets.value
                if (current != null) {
                    var match: TaskState? = null
                    for (entry in current) {
                        // Items are matched by startTime, and only the first match is taken. If
                        // nothing matches, that snapshot entry changes nothing.
                        if (entry.startTime == item.startTime) {
                            match = entry
                            break
                        }
                    }
                    if (match != null) {
                        match.exhausted = true
                        match.setSelected(false)
                        target = match
                    }
                }
                if (target != null) {
                    val list = widgets.value
                    if (list != null) {
                        list.remove(target)
                        // The same list object is assigned back so that LiveData notifies its
                        // observers of the removal.
                        widgets.value = list
                    }
                }
            }
        }
    }

    fun updateCheckState() {
        val model = getViewModel()
        val currentList = model.widgets.value
        val entry = currentList?.getOrNull(model.getSelectedCount())
        // INVISIBLE keeps the check area's space in the layout. It is used when the index falls
        // outside the list or the item has expired, so neither case can be checked.
        if (entry == null || entry.isExpired()) {
            checkView?.visibility = View.INVISIBLE
            return
        }
        checkView?.visibility = View.VISIBLE
        if (entry.selected) {
            checkIcon?.let { it.setImageResource(R.drawable.ic_cb_picked) }
        } else {
            checkIcon?.let { it.setImageResource(R.drawable.ic_cb_unselect) }
        }
    }

    /**
     * For example, 0 gives alpha 0.3 and a disabled button. 3 puts "3" into the count text and
     * gives full alpha.
     */
    fun updateNextButton(selectedCount: Int) {
        countText?.setText(getString(R.string.pdf_image_selected_count, selectedCount.toString()))
        nextButton?.alpha = if (selectedCount > 0) 1.0f else 0.3f
        nextButton?.isEnabled = selectedCount > 0
    }

    fun getPreviewAdapter(): ImagePreviewAdapter2 = previewAdapterLazy.value

    fun getViewModel(): WidgetSelectionViewModel = viewModelLazy.value

    @SuppressLint("")
    fun updateTitle() {
        // For example, index 2 in a list of 5 gives "3/5".
        val selected = getViewModel().getSelectedCount() + 1
        val total = getViewModel().widgets.value?.size ?: 0
        val count = "$selected/$total"
        val raw = getString(R.string.image_preview_page_info, count)
        // The page string must contain the count text exactly once to give two tokens; otherwise
        // none of the three texts change.
        val tokens = raw.split(count)
        // Use the cached app language, otherwise the saved preference or the system locale
        val language: AppLanguage
        if (LocaleUtils.cachedLanguage == null) {
            val saved = PrefsHelper.getInstance(this).getString("")
            if (saved.length <= 0) {
                language = try {
                    LanguageUtils.fromLocale(Locale.getDefault())
                } catch (e: Throwable) {
                    LanguageUtils.logError("", e)
                    LanguageUtils.fromContext(this)
                }
            } else {
                // The saved name must match an AppLanguage constant, or valueOf throws
                // IllegalArgumentException. Once read, the value is cached for later calls.
                LocaleUtils.cachedLanguage = AppLanguage.valueOf(saved)
                language = LocaleUtils.cachedLanguage!!
            }
        } else {
            language = LocaleUtils.cachedLanguage!!
        }
        val delimiter = when (language.ordinal) {
            8, 20, 22 -> AppHelper.decodeString("", "")
            else -> AppHelper.decodeString("", "")
        }
        if (tokens.size == 2) {
            // The text before the count is split once more by the delimiter. The title gets the
            // first part, and the subtitle gets the second part with the delimiter put back in
            // front.
            val parts = tokens[0].split(delimiter)
            if (parts.size == 2) {
                titleText?.setText(parts[0])
                subtitleText?.setText(CallbackDispatcher.newBuilderWith(delimiter).append(parts[1]).toString())
            }
            detailText?.setText(tokens[1])
        }
    }

    /**
     * The items are unchecked here. Because of this, a later finish does not publish them unless
     * they are checked again.
     */
    fun startAdjustActivity(selected: ArrayList<TaskState>) {
        for (item in selected) {
            item.setSelected(false)
        }
        // Ids are the current time plus the item's index, so they are unique within one batch.
        // With a base of 1000, three items get 1000, 1001 and 1002.
        val baseId = System.currentTimeMillis()
        for ((index, item) in selected.withIndex()) {
            val cropItem = CropItem()
            cropItem.id = index + baseId
            cropItem.path = item.tag
            cropItem.isSelected = true
            cropItem.remainingMillis = item.remainingMillis
            // Items are queued in the order they were selected, so the adjust screen reads them in
            // that same order.
            BitmapCache.queue.add(cropItem)
        }
        ObvaLiaActivity.launcher.start(this, 2, sourceMode, true)
    }

    /**
     * isBusy is set before super.onCreate, and the method returns right after it. A restored
     * screen therefore skips reading the mode and does no further setup here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (ConvertRepository.isRestored()) {
                mainHandler.post(ProgressTick(this, 18))
                isBusy = true
            }
        }

        // Read before super.onCreate, so the id is already set when the base class calls initData.
        itemId = intent?.getLongExtra(EXTRA_ID, -1L) ?: -1L
        super.onCreate(savedInstanceState)
        if (isBusy) return

        intent?.getIntExtra(EXTRA_INDEX, 1)
        sourceMode = intent?.getIntExtra(AppHelper.decodeString("", ""), 1) ?: 1
    }

    override fun finish() {
        if (!isBusy) {
            val results = ArrayList<TaskState>()
            // Skipped while busy. Checked items are numbered from 1 in list order, so checked
            // positions 0 and 3 get index 1 and 2.
            for (item in getViewModel().widgets.value ?: emptyList()) {
                if (item.selected) {
                    item.index = results.size + 1
                    results.add(item)
                }
            }
            // Published before super.finish, so observers of resultLiveData get the list as the
            // screen closes.
            ConvertRepository.resultLiveData.value = results
        }
        super.finish()
    }

    /** Tells the thumbnail strip to redraw only the selection marks. */
    private val SELECTION_PAYLOAD = 1

    /** Checks or unchecks the picture at [position]; an expired one can't be picked. */
    fun toggleSelection(position: Int) {
        // Returns quietly if the list is null, the position is out of range or the item has
        // expired.
        val list = getViewModel().widgets.value ?: return
        val item = list.getOrNull(position) ?: return
        if (item.isExpired()) return
        item.setSelected(!item.selected)
        // The list is assigned back to notify the widgets observers; the check icon is then
        // refreshed for the current page.
        getViewModel().widgets.value = list
        updateCheckState()
    }

    /** The screen, as its preview adapter holds it. */
    class ActivityRef(val activity: ImgSelectPreviewActivity)
}
