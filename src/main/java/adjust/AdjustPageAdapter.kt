/*
 * Binds crop pages to a RecyclerView where each row shows a page bitmap, a rotate hint icon, a
 * tappable placeholder and a loading animation. Binding first tries BitmapCache: it uses
 * finalCache for the selected page while selection is active, and getBitmap otherwise. On a miss,
 * a filterType 13 page reads finalCache on a background dispatcher in a per-position coroutine,
 * and a page that may still load is handed to thumbnailLoader by id. selectedIndex, currentView
 * and itemViews decide which row's placeholder is visible. Late results are matched to rows
 * through imageView.tag and pageId, and onViewRecycled cancels work for the recycled page.
 */
package adjust

import ai.filter.task.AiFilterManager
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.view.AiFilterLoadingStageView
import all.documentreader.filereader.office.viewer.scan.view.RotateAdjustBoundsImageView
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.storage2.ApiCompat
import core.AppHelper
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.scan.adjust.FilterMode
import helpers.AppHelper as ActivityUtils
import app.imageloading.ImageLoadingManager
import app.obvalia.ConnectivityCallback
import app.obvalia.ObvaLiaResultCallback
import state.AppState
import app.ui2.BaseActivity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.NonNull
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.lang.ref.WeakReference

class AdjustPageAdapter(val activity: ObvaLiaActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Pages in adapter order; replaced wholesale by setItems and read by position during binding.
     */
    val items = mutableListOf<CropItem>()
    /**
     * Latest bound RotateAdjustBoundsImageView per adapter position; entries are overwritten on
     * rebind and never removed here.
     */
    val boundsViews = SparseArray<RotateAdjustBoundsImageView>()
    /**
     * Despite its name, this holds each position's rotate hint icon, not the page image view.
     */
    val imageViews = SparseArray<AppCompatImageView>()
    /**
     * Placeholder view per position, which updateCurrentView looks up to find the selected row.
     */
    private val itemViews = SparseArray<View>()
    /**
     * True when the first configured locale lays out right to left; computed once at construction,
     * so a later locale change is not picked up.
     */
    private val rtl =
        TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ApiCompat.firstLocale(activity.resources.configuration.locales)
            } else {
                activity.resources.configuration.locale
            },
        ) == View.LAYOUT_DIRECTION_RTL
    /**
     * Position of the selected page; binding compares it with each position to show the
     * placeholder and, together with selectionActive, to pick the full-size cache.
     */
    @JvmField
    var selectedIndex = 0
    /**
     * The single placeholder view allowed to be visible; updateCurrentView hides it before
     * switching to another.
     */
    var currentView: View? = null
    /**
     * Told FilterMode.Network when the selected filterType 13 page has no filtered path and no
     * usable network.
     */
    var itemActionListener: ConnectivityCallback? = null
    /**
     * Receives each stage reported by a row's stage view while its loading UI is shown.
     */
    var stageListener: ObvaLiaResultCallback? = null
    /**
     * Only while true does the selected page read BitmapCache.finalCache instead of the preview
     * bitmap.
     */
    @JvmField
    var selectionActive = false

    /**
     * Shared ImageLoadingManager with this activity set as owner; setItems cancels its queue and
     * onViewRecycled cancels per page id.
     */
    val thumbnailLoader =
        ImageLoadingManager.getInstance().apply { setOwner(activity) }

    /**
     * Held weakly; when it is cleared, or the host is destroyed or finishing, binding skips all
     * loading.
     */
    private val activityRef = WeakReference<BaseActivity>(activity)

    /**
     * Pending finalCache read per position, so a new bind for the same position can cancel the
     * previous one.
     */
    private val loadJobs = ArrayMap<Int, Job>()

    /**
     * Cancels the loader queue, replaces every page and rebinds all rows; the per-position view
     * maps are not cleared and are overwritten as rows bind again.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<CropItem>) {
        thumbnailLoader.queue?.cancelAll(false)
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns a new bitmap rotated 90 degrees clockwise with filtering, or null if creation
     * throws; a 400x300 source gives a 300x400 result.
     */
    fun rotateBitmap(
        source: Bitmap,
        force: Boolean,
    ): Bitmap? {
        val matrix = Matrix().apply { postRotate(90f) }
        return kotlin.runCatching {
            Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        }.getOrNull()
    }


    /**
     * Makes the selected position's placeholder the current view and hides the previous one, then
     * applies show. If the selected position has no stored view yet, the old current view keeps
     * its role and takes the new visibility.
     */
    fun updateCurrentView(show: Boolean) {
        itemViews.get(selectedIndex)?.let {
            if (it != currentView) {
                currentView?.visibility = View.GONE
                currentView = it
            }
        }
        currentView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override
    fun getItemCount(): Int =
        items.size

    /**
     * Picks the rotate hint drawable by layout direction once per holder, since binding never
     * changes it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_adjust_page, parent, false)
        val holder = PageViewHolder(view)

        if (rtl) {
            holder.rotateIcon.setImageResource(R.drawable.vector_rotate_adjust_image_2)
        } else {
            holder.rotateIcon.setImageResource(R.drawable.vector_rotate_adjust_image)
        }
        return holder
    }



    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PageViewHolder
        val item = items[position]
        val rotateIcon = vh.rotateIcon
        imageViews.put(position, rotateIcon)
        val imageView = vh.imageView
        boundsViews.put(position, imageView)
        vh.pageId = item.id
        // Full-size handling applies only while selection is active and this row is the selected
        // one.
        val isSelected = selectionActive && position == selectedIndex
        // Cleared by every branch that already has an image or must not load; only a value still
        // true at the end starts thumbnailLoader.
        var needsLoad = true
        rotateIcon.visibility = View.GONE
        // Records which page this view shows, so async callbacks can compare it and drop results
        // meant for a recycled row.
        imageView.tag = item.id
        // the selected page shows the full bitmap, the others a preview
        val cachedBitmap =
            if (isSelected) {
                BitmapCache.finalCache.get(item.id)
            } else {
                BitmapCache.getBitmap(item.id)
            }
        val thumbnailImage = vh.progressView
        val errorView = vh.errorView
        val placeholderView = vh.placeholderView

        // Cache hit: the bitmap is shown at once, with the loading UI hidden and no further load.
        if (cachedBitmap != null && !cachedBitmap.isRecycled) {
            needsLoad = false
            placeholderView.alpha = 1f
            thumbnailImage.alpha = 1f
            errorView.visibility = View.GONE
            hideLoading(vh, item)
            imageView.setImageBitmap(cachedBitmap)
            item.showingFull = isSelected
            // The rotate hint appears only for filterType 13 pages that are not shown full-size.
            val canShowRotate = item.filterType == 13 && !isSelected &&
                    (imageView.tag as? Long) == item.id
            rotateIcon.visibility = if (canShowRotate) View.VISIBLE else View.GONE
            adjustLayout(cachedBitmap, rotateIcon, imageView, item.id)
        } else {
            val host = activityRef.get()
            // With no live host nothing loads, and the row keeps the reset state set above.
            if (host == null || ActivityUtils.isDestroyedOrFinishing(host)) {
                needsLoad = false
            } else {
                // The placeholder and preview stay transparent until an image arrives.
                placeholderView.alpha = 0f
                thumbnailImage.alpha = 0f
                // For filterType 13, the error view is shown first and hidden again if finalCache
                // already has a bitmap; the loading animation runs only while filteredPath is
                // still empty.
                if (item.filterType == 13) {
                    errorView.visibility = View.VISIBLE
                    hideLoading(vh, item)
                    val cached = BitmapCache.finalCache.get(item.id)
                    if (cached != null && !cached.isRecycled) {
                        imageView.setImageBitmap(cached)
                        item.showingFull = isSelected
                        placeholderView.alpha = 1f
                        thumbnailImage.alpha = 1f
                        if (item.filteredPath.isNotEmpty()) {
                            errorView.visibility = View.GONE
                            hideLoading(vh, item)
                        } else {
                            errorView.visibility = View.GONE
                            showLoading(vh, item)
                        }
                    } else {
                        // finalCache is read off the main thread, and the result is applied only
                        // if the holder still shows this page by pageId, because the row may have
                        // been recycled meanwhile.
                        val job =
                            host.launch(Dispatchers.Main) {
                                val bitmap = withContext(Dispatchers.Default) {
                                    BitmapCache.finalCache.get(item.id)
                                }
                                if (bitmap != null && !bitmap.isRecycled && vh.pageId == item.id) {
                                    vh.imageView.setImageBitmap(bitmap)
                                    item.showingFull = isSelected
                                    if (item.filteredPath.isNotEmpty()) {
                                        hideLoading(vh, item)
                                    } else {
                                        showLoading(vh, item)
                                    }
                                }
                            }
                        // only one pending job per position
                        loadJobs[position]?.cancel(null)
                        loadJobs[position] = job
                    }
                } else {
                    hideLoading(vh, item)
                    errorView.visibility = View.VISIBLE
                }
                // Applies to filterType 13 pages that still lack a filtered path: status 3 stops
                // any load and restores the views, otherwise network state decides.
                if (item.filterType == 13 && item.filteredPath.isEmpty()) {
                    if (item.filterStatus == 3) {
                        needsLoad = false
                        placeholderView.alpha = 1f
                        thumbnailImage.alpha = 1f
                        errorView.visibility = View.GONE
                    } else {
                        val manager =
                            host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        // Without an active, available network loading stops. Only for the
                        // selected row is the listener told and the status set to 3, so later
                        // binds skip this check. With a network, the status becomes 1 and loading
                        // goes on.
                        val network = manager.activeNetworkInfo
                        if (network == null || !network.isAvailable) {
                            needsLoad = false
                            placeholderView.alpha = 1f
                            thumbnailImage.alpha = 1f
                            errorView.visibility = View.GONE
                            if (item.filterType == 13) {
                                if (vh.adapterPosition == selectedIndex) {
                                    itemActionListener?.invoke(
                                        item,
                                        FilterMode.Network,
                                    )
                                    item.filterStatus = 3
                                }
                                hideLoading(vh, item)
                            }
                        } else {
                            item.filterStatus = 1
                        }
                    }
                }

                // Also reached for filterType 13 pages that have a network, alongside the
                // finalCache job. The callback ignores recycled bitmaps and stale tags, then
                // realigns the rotate hint.
                if (needsLoad) {
                    val id = item.id
                    val callback = { bitmap: Bitmap? ->
                        if (bitmap != null && !bitmap.isRecycled && imageView.tag == item.id) {
                            imageView.setImageBitmap(bitmap)
                            item.showingFull = isSelected
                            adjustLayout(bitmap, vh.rotateIcon, imageView, item.id)
                        }
                    }
                    thumbnailLoader.loadInto(host, id, callback)
                }
            }
        }
        // Only the selected row's placeholder is visible. A tap selects the page through indexOf
        // rather than the bound position, which may have shifted since binding.
        placeholderView.visibility = if (selectedIndex == position) View.VISIBLE else View.GONE
        placeholderView.setOnClickListener {
            selectedIndex = items.indexOf(item)
            updateCurrentView(true)
        }
        // Stored so updateCurrentView can find it; the selected row's placeholder also becomes
        // currentView directly.
        itemViews.put(position, placeholderView)
        if (selectedIndex == position) {
            currentView = placeholderView
        }
    }

    /**
     * Places a visible rotate hint by bitmap height. Below the dp50 dimension it is centred
     * vertically in the container with no margin; otherwise it is pinned to the top with a dp10
     * margin. If dp50 resolves to 100 px, an 80 px tall bitmap centres the icon and a 300 px one
     * pins it. Nothing happens for a hidden icon, a recycled bitmap or a view now tagged with
     * another page.
     */
    fun adjustLayout(bitmap: Bitmap, icon: AppCompatImageView, imageView: RotateAdjustBoundsImageView, id: Long) {
        if (icon.visibility != View.VISIBLE
            || bitmap.isRecycled
            || imageView.tag != id) {
            return
        }
        val params = icon.layoutParams as ConstraintLayout.LayoutParams
        if (bitmap.height < activity.resources.getDimensionPixelSize(R.dimen.dp50)) {
            params.topToTop = R.id.rotateAdjustBoundsContainer
            params.bottomToBottom = R.id.rotateAdjustBoundsContainer
            params.startToStart = R.id.rotateAdjustBoundsContainer
            params.topMargin = 0
            icon.layoutParams = params
        } else {
            params.topToTop = R.id.rotateAdjustBoundsContainer
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.startToStart = R.id.rotateAdjustBoundsContainer
            params.topMargin = activity.resources.getDimensionPixelSize(R.dimen.dp10)
            icon.layoutParams = params
        }
    }

    override
    /**
     * An empty payload list gives a full bind, and any payload list without 21 leaves the row
     * untouched.
     */
    fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        val vh = holder as PageViewHolder
        if (payloads.isEmpty()) {
            // The base implementation forwards to the two-argument full bind.
            super.onBindViewHolder(vh, position, payloads)
            return
        }
        // payload 21 only refreshes the stored view references
        if (payloads.contains(21)) {
            boundsViews.put(position, vh.imageView)
            imageViews.put(position, vh.rotateIcon)
        }
    }

    /**
     * Starts the looping Lottie animation and the stage view, resuming from item.stageIndex.
     * Nothing happens while ObvaLiaActivity.isConverting is set or for a filterType 13 page whose
     * status is 3.
     */
    fun showLoading(vh: PageViewHolder, item: CropItem) {
        if (ObvaLiaActivity.isConverting) return
        if (item.filterType == 13 && item.filterStatus == 3) return
        vh.loadingContainer.visibility = View.VISIBLE
        val jsonPath = AppHelper.decodeString("", "")
        vh.lottieView.apply {
            setAnimation(jsonPath)
            setProgress(0f)
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        vh.stageView.apply {
            visibility = View.VISIBLE
            start(vh.pageId, item.stageIndex)
            onStageChanged = { _, stage -> stageListener?.invoke(stage) }
        }
    }

    /**
     * Saves the stage view's current index into the item before stopping it, so a later
     * showLoading resumes from the same stage, then hides the loading UI and cancels the
     * animation.
     */
    fun hideLoading(vh: PageViewHolder, item: CropItem) {
        app.ui.AppHelper.service?.let {
            DebugSettings.report(it.app)
        }
        item.stageIndex = vh.stageView.currentStageIndex
        vh.loadingContainer.visibility = View.GONE
        vh.lottieView.cancelAnimation()
        vh.stageView.apply {
            visibility = View.GONE
            stop(vh.pageId)
        }

    }

    /**
     * Cancels this page's thumbnail load and AI filter task, then clears the bitmap and pageId so
     * a pending finalCache job fails its pageId check.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as PageViewHolder
        vh.pageId?.let { id ->
            thumbnailLoader.cancel(id)
            AiFilterManager.cancel(id.toString())
        }
        vh.imageView.setImageBitmap(null)
        vh.pageId = null
        super.onViewRecycled(vh)
    }

    /**
     * Looks up every row view once; pageId is the page currently bound, or null after recycling.
     */
    class PageViewHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: RotateAdjustBoundsImageView = itemView.findViewById(R.id.rotateAdjustBounds)
        val progressView: View = itemView.findViewById(R.id.scan_task_image)
        val placeholderView: View = itemView.findViewById(R.id.empty_task_image)
        val errorView: View = itemView.findViewById(R.id.failed_scan_image)
        val rotateIcon: AppCompatImageView = itemView.findViewById(R.id.rotate_adjust_hint)
        val loadingContainer: View = itemView.findViewById(R.id.loading_container)
        val lottieView: LottieAnimationView = itemView.findViewById(R.id.lottie_view)
        val stageView: AiFilterLoadingStageView = itemView.findViewById(R.id.stage_view)
        var pageId: Long? = null
    }
}
