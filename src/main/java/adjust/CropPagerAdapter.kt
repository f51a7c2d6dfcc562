/*
 * Shows one crop page per CropItem in a RecyclerView and keeps each page's bitmap, crop corners
 * and loading overlay in step with the item. A bind first looks for a bitmap in BitmapCache. If
 * none is found, it either loads the cached bitmap in a coroutine or asks the shared
 * ImageLoadingManager for it. Corner detection runs at most once per item on the manager's queue.
 * The items list, the cropViews and holders maps and pendingJobs are all keyed by adapter
 * position. Each view's tag holds its item id, and every late async result checks that tag before
 * touching the view. submitItems cancels queued work before it swaps the list.
 */
package adjust

import ai.filter.task.AiFilterManager
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.view.AiFilterLoadingStageView
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.util.ArrayMap
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppHelper
import app.solmevex.SolmeVexDetector
import app.imageloading.ImageLoadingManager
import app.obvalia.BaseImageActivity
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.ui2.BaseActivity
import app.ui3.ActionHandler
import app.util2.AppUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bt.crop.widget.CropImageView
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import strings.StringCodec
import app.ui.AppHelper as AppSession
/**
 * The activity reference is held strongly here but weakly in activityRef. Async paths read
 * activityRef and stop once the activity is gone or finishing.
 */
class CropPagerAdapter(val activity: ObvaLiaActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index equals adapter position, and that position is the key used by cropViews, holders and
     * pendingJobs.
     */
    val items = ArrayList<CropItem>()

    /**
     * A process-wide instance whose owner is set once, at construction. Its queue is cleared by
     * submitItems and refreshAll, and its per-id tasks are cancelled when a view is recycled.
     */
    val taskManager = ImageLoadingManager.getInstance().apply { setOwner(activity) }

    var itemListener: ActionHandler? = null
    /**
     * Both maps are filled in bindView, and cropViews also by payload 11. Only holders loses its
     * entry on recycle, so a cropViews lookup can return a view that is now bound to another item.
     */
    val cropViews = SparseArray<CropImageView>()
    val holders = SparseArray<CropViewHolder>()
    val activityRef = WeakReference<BaseActivity>(activity)

    /**
     * At most one cache-load coroutine per position; a newer bind of that position cancels the
     * older job.
     */
    val pendingJobs = ArrayMap<Int, Job>()
    /**
     * Only the page at activePosition, and only while isFullMoving is true, is shown from
     * sourceCache; every other page uses previewCache.
     */
    @JvmField
    var activePosition = 0
    @JvmField
    var isFullMoving = false

    /**
     * Works out the on-screen image size as intrinsic size times the matrix scale entries (index 0
     * is X scale, index 4 is Y scale). Example: a 1000×1500 drawable at scale 0.72 gives 720×1080.
     * Returns null for a missing drawable or matrix, a non-positive, NaN or infinite scale, a zero
     * size, or a result above the cap.
     */
    fun computeImageSize(cropImageView: CropImageView): Pair<Int, Int>? {
        val drawable = cropImageView.drawable ?: return null
        val matrix = cropImageView.imageMatrix ?: return null
        val values = FloatArray(9)
        matrix.getValues(values)
        val scaleX = values[0]
        val scaleY = values[4]
        if (scaleX <= 0f || scaleY <= 0f || scaleX.isNaN() || scaleY.isNaN() || scaleX.isInfinite() || scaleY.isInfinite()) {
            Logger2.log(StringCodec.decode("", "") + scaleX + StringCodec.decode("", "") + scaleY)
            return null
        }
        Logger2.log(StringCodec.decode("", "") + scaleX + StringCodec.decode("", "") + scaleY)
        val baseW = drawable.intrinsicWidth
        val baseH = drawable.intrinsicHeight
        if (baseW <= 0 || baseH <= 0) {
            Logger2.log(StringCodec.decode("", "") + baseW + StringCodec.decode("", "") + baseH)
            return null
        }
        // toInt truncates, so a tiny scale can give 0, which the next check rejects.
        val imgW = (baseW * scaleX).toInt()
        val imgH = (baseH * scaleY).toInt()
        if (imgW <= 0 || imgH <= 0) {
            Logger2.log(StringCodec.decode("", "") + imgW + StringCodec.decode("", "") + imgH)
            return null
        }
        // Cap is twice the longer screen side. On a 1080×2400 screen m is 4800, so any side over
        // 4800 px is refused.
        val m = maxOf(
            activity.resources.displayMetrics.widthPixels,
            activity.resources.displayMetrics.heightPixels
        ) * 2
        if (imgW > m || imgH > m) {
            Logger2.log(
                StringCodec.decode("", "") + imgW + StringCodec.decode("", "") + imgH +
                    StringCodec.decode("", "") + m
            )
            return null
        }
        return Pair(imgW, imgH)
    }

    /**
     * Reapplies the item's stored percent corners to its view. It does nothing for a position out
     * of range. It also does nothing for filterType 13 while filteredPath is still empty, and a
     * missing view is skipped by the safe call.
     */
    fun restoreCropPoints(position: Int) {
        if (position < 0 || position >= items.size) return
        val cropImageView = cropViews[position]
        val item = items[position]
        if (item.filterType != 13 || item.filteredPath.isNotEmpty()) {
            cropImageView?.setCropPointsOnPercent(item.cropPoints)
        }
    }

    /**
     * Queues corner detection on the manager's queue and returns at once. The task detects only
     * when detectedPoints is still null, so each item is decoded at most once. It then always
     * pushes item.cropPoints to the view on the main thread. Any exception is printed and
     * swallowed, which leaves the view's corners unchanged.
     */
    fun processAutoCropDetection(holder: CropViewHolder, item: CropItem) {
        val act = activityRef.get() as? BaseImageActivity ?: return
        if (helpers.AppHelper.isDestroyedOrFinishing(act)) return
        val cacheKey = item.id
        val callback: suspend (AtomicBoolean) -> Unit = {
            try {
                if (item.detectedPoints == null) {
                    val file = File(item.path)
                    if (file.exists()) {
                        // Decodes the whole file. If decoding fails, defaultCorners is used, so
                        // detectedPoints is never left null once the file exists.
                        val srcPoints = android.graphics.BitmapFactory.decodeFile(item.path)?.let { SolmeVexDetector.holder.getInstance().detectCorners(act, it) } ?: SolmeVexDetector.defaultCorners
                        item.detectedPoints = ArrayList(srcPoints)
                        val detectedPoints = item.detectedPoints
                        if (detectedPoints != null) {
                            if (item.initialAutoCrop) {
                                // Rotation is applied to copies, so detectedPoints stays in
                                // unrotated image terms. initialCropPoints uses initialRotation,
                                // and cropPoints uses the current rotation.
                                val rotated = helpers.AppHelper.copyList(detectedPoints)
                                AppUtils.rotatePoints(rotated as ArrayList<Any?>, item.initialRotation)
                                item.initialCropPoints = rotated
                            }
                            if (item.autoCrop) {
                                val rotated = helpers.AppHelper.copyList(detectedPoints)
                                AppUtils.rotatePoints(rotated as ArrayList<Any?>, item.rotation)
                                item.cropPoints = rotated
                            }
                        }
                    }
                }
                // The tag check drops the result if the holder was rebound to another item while
                // the task ran.
                withContext(Dispatchers.Main) {
                    if (holder.cropView.tag == item.id) {
                        holder.cropView.setCropPointsOnPercent(item.cropPoints)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The task key is built from the item id; if queue is null, nothing is scheduled and the
        // view keeps its old corners.
        taskManager.queue?.enqueue(AppHelper.decodeString("", "") + cacheKey, callback)
    }

    /**
     * Returns a new bitmap turned 90° for clockwise and 270° otherwise, so width and height swap.
     * Any throwable during creation gives null, and the source bitmap is left as it is.
     */
    fun rotateBitmap(bitmap: Bitmap, isClockwise: Boolean): Bitmap? {
        val matrix = Matrix()
        matrix.postRotate(if (isClockwise) 90f else 270f)
        return runCatching {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }.getOrNull()
    }

    /**
     * Turns one page by a quarter. It first reshapes the loading overlay if it is showing, then
     * rotates the view's bitmap and corner points. It updates both caches and finally records the
     * turn on the item. Nothing happens for a position out of range or when the view has no
     * bitmap, and the item's rotation changes only if a rotated bitmap was produced.
     */
    fun rotatePage(position: Int, isClockwise: Boolean) {
        if (position < 0 || position >= items.size) return
        val item = items[position]
        val cropView = cropViews[position]
        val holder = holders[position]
        Logger2.log(
            StringCodec.decode("", "") + position + StringCodec.decode("", "") + holder +
                StringCodec.decode("", "") + cropView + StringCodec.decode("", "") +
                holder?.loadingView?.isVisible
        )

        // The overlay is only reshaped while it is visible, so it keeps covering the image after
        // the turn.
        if (holder != null && cropView != null && holder.loadingView.isVisible) {
            val lp = holder.loadingView.layoutParams
            // An explicit size is just swapped: 600×900 becomes 900×600.
            if (lp is FrameLayout.LayoutParams && lp.width > 0 && lp.height > 0) {
                val tmp = lp.width
                lp.width = lp.height
                lp.height = tmp
                holder.loadingView.layoutParams = lp
                Logger2.log(
                    StringCodec.decode("", "") + position + StringCodec.decode("", "") + lp.width +
                        StringCodec.decode("", "") + lp.height
                )
            } else if (cropView.drawable != null) {
                // With no explicit size, the overlay takes the displayed image size with its sides
                // swapped, to match the rotated image.
                val imageSize = computeImageSize(cropView)
                if (imageSize != null && imageSize.first > 0 && imageSize.second > 0) {
                    val params = holder.loadingView.layoutParams as FrameLayout.LayoutParams
                    params.width = imageSize.second
                    params.height = imageSize.first
                    holder.loadingView.layoutParams = params
                    Logger2.log(
                        StringCodec.decode("", "") + position + StringCodec.decode("", "") + imageSize.second +
                            StringCodec.decode("", "") + imageSize.first
                    )
                }
            }
        }
        if (cropView != null) {
            val drawable = cropView.drawable
            var rotatedBitmap: Bitmap? = null
            if (drawable != null) {
                // The pre-rotation intrinsic size is captured here, because the point formulas
                // below need the old width and height.
                val cropW = drawable.intrinsicWidth
                val cropH = drawable.intrinsicHeight
                val matrix = Matrix().apply { postRotate(if (isClockwise) 90f else 270f) }
                val srcBitmap = cropView.bitmap
                if (srcBitmap != null) {
                    val rotated = try {
                        Bitmap.createBitmap(
                            srcBitmap, 0, 0, srcBitmap.width, srcBitmap.height, matrix, true
                        )
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        null
                    }
                    if (rotated != null) {
                        // Corners are in image pixels. Clockwise maps (x,y) to (H−y, x), and
                        // counter-clockwise maps (x,y) to (y, W−x). Example: clockwise on a
                        // 1000×1500 image, (100,200) becomes (1300,100) in the 1500×1000 result.
                        // Only a four-point list is changed.
                        cropView.cropPoints?.let { points ->
                            if (points.size == 4) {
                                if (isClockwise) {
                                    for (point in points) {
                                        val ox = point.x
                                        val oy = point.y
                                        point.x = cropH - oy
                                        point.y = ox
                                    }
                                } else {
                                    for (point in points) {
                                        val ox = point.x
                                        val oy = point.y
                                        point.x = oy
                                        point.y = cropW - ox
                                    }
                                }
                                // Reorder the rotated corners to top-left, top-right, bottom-right, bottom-left.
                                if (points[0].y > points[2].y) {
                                    val p0 = points[0]
                                    points[0] = points[2]
                                    points[2] = p0
                                }
                                if (points[1].y > points[3].y) {
                                    val p1 = points[1]
                                    points[1] = points[3]
                                    points[3] = p1
                                }
                                if (points[0].x > points[1].x) {
                                    val p0 = points[0]
                                    points[0] = points[1]
                                    points[1] = p0
                                }
                                if (points[2].x < points[3].x) {
                                    val p2 = points[2]
                                    points[2] = points[3]
                                    points[3] = p2
                                }
                            }
                        }
                        // The rotated bitmap replaces the view's image before the caches are
                        // touched, so the page shows the turn even if the cache step below is
                        // skipped.
                        cropView.setImageBitmap(rotated)
                        cropView.invalidate()
                        rotatedBitmap = rotated
                    }
                }
            }
            // Cache writes happen only if the view still shows this item. The cache the view was
            // drawn from takes the new bitmap as is, and the other cache's entry is rotated
            // separately so both keep the same orientation.
            if (rotatedBitmap != null) {
                if (!rotatedBitmap.isRecycled && cropView.tag == item.id) {
                    if (item.showingFull) {
                        BitmapCache.sourceCache[item.id] = rotatedBitmap
                        BitmapCache.previewCache[item.id]?.takeUnless { it.isRecycled }
                            ?.let { rotateBitmap(it, isClockwise)?.let { rotated -> BitmapCache.previewCache[item.id] = rotated } }
                    } else {
                        BitmapCache.previewCache[item.id] = rotatedBitmap
                        BitmapCache.sourceCache[item.id]?.takeUnless { it.isRecycled }
                            ?.let { rotateBitmap(it, isClockwise)?.let { rotated -> BitmapCache.sourceCache[item.id] = rotated } }
                    }
                    // With the overlay visible, the size update is posted (hasAi false) so it runs
                    // after the new bitmap is laid out.
                    if (holder != null && holder.loadingView.isVisible) {
                        Logger2.log(StringCodec.decode("", "") + position)
                        dispatchAutoCrop(this, cropView, position, false)
                    }
                }
                // Recorded whenever a rotated bitmap exists, even if the view was rebound, so the
                // item's orientation matches the caches written above.
                items[position].applyRotation(isClockwise, true)
            }
        }
    }

    /**
     * Cancels every queued task (argument false) before swapping the list, so results for old
     * items are not run after the change. It then rebinds all rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(dt: List<CropItem>) {
        taskManager.queue?.cancelAll(false)
        items.clear()
        items.addAll(dt)
        notifyDataSetChanged()
    }

    /** The name the scan screen's load step calls [submitItems] by. */
    fun setItems(list: List<CropItem>) = submitItems(list)

    /**
     * The row count is the size of items, so each submitItems changes it.
     */
    override fun getItemCount() = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAll() {
        taskManager.queue?.cancelAll(true)
        notifyItemRangeChanged(0, items.size, 12)
    }

    /**
     * Positions outside the list are ignored; a valid one is rebound with payload 12.
     */
    fun refreshItem(position: Int) {
        if (position >= 0 && position < items.size) {
            notifyItemChanged(position, 12)
        }
    }

    /**
     * An empty payload list falls to super, which calls the two-argument bind and so a full
     * bindView. Otherwise each known payload runs its own step: 10 swaps in the cached bitmap and
     * corners, 11 re-registers the view in cropViews, and 12 runs a full bindView. Merged payloads
     * can run more than one step.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val vh = holder as CropViewHolder
        if (payloads.isEmpty()) {
            super.onBindViewHolder(vh, position, payloads)
        } else {
            if (payloads.contains(10)) {
                val item = items[position]
                // There is no fallback between caches. If the chosen entry is missing or recycled,
                // the view keeps its current image.
                val bmp = if (isFullMoving && position == activePosition) BitmapCache.sourceCache[item.id]
                else BitmapCache.previewCache[item.id]
                if (bmp != null && !bmp.isRecycled) {
                    vh.cropView.setImageBitmap(bmp)
                    vh.cropView.setIsSupportFullMoving(false)
                    // 80 dp to pixels, rounded: at density 2.75 it is 80×2.75+0.5 = 220.5, which
                    // becomes 220 px.
                    vh.cropView.setMinWidth((80f * vh.cropView.context.resources.displayMetrics.density + 0.5).toInt())
                    vh.cropView.setCropPointsOnPercent(items[position].cropPoints)
                }
            }
            if (payloads.contains(11)) {
                cropViews.put(position, vh.cropView)
            }
            if (payloads.contains(12)) {
                bindView(vh, position)
            }
        }
    }

    /**
     * Binds one page. When a cached bitmap exists, it is shown at once and detection or corners
     * are applied. Otherwise, for filterType 13 a cache load is tried and the loading overlay is
     * chosen from filteredPath. Every other type shows the progress bar and placeholder. In the
     * uncached case, the manager's loadRawShowBitmap is called unless that type-13 item has no
     * filter result and is at filterStatus 3 or has no network.
     */
    fun bindView(holder: CropViewHolder, position: Int) {
        val item = items[position]
        cropViews.put(position, holder.cropView)
        holders.put(position, holder)

        // Tag and boundId are set before any async work starts, so later callbacks can tell
        // whether the view still belongs to this item.
        holder.cropView.tag = item.id
        holder.boundId = item.id

        val key = item.id

        val cropImageView = holder.cropView
        // Removes the previous bind's layout listeners first. Without this, a reused view would
        // gain one more listener on every bind.
        for (oldListener in cropImageView.layoutChangeListeners.values) {
            cropImageView.removeOnLayoutChangeListener(oldListener as View.OnLayoutChangeListener)
        }
        cropImageView.layoutChangeListeners.clear()
        val layoutChangeListener = CropLayoutListener(holder, position, item, this)
        cropImageView.addOnLayoutChangeListener(layoutChangeListener)
        cropImageView.layoutChangeListeners.put(key, layoutChangeListener)
        cropImageView.setOnCropPointChangeListener(CropPointChangeListener(position, item, this))

        // A full-size bitmap is used only for the active page while full moving is on.
        val useFullMoving = isFullMoving && position == activePosition
        val previewBitmap = if (useFullMoving) BitmapCache.sourceCache[item.id] else BitmapCache.previewCache[item.id]
        val placeholder = holder.placeholderView
        val progressBar = holder.progressBar

        if (previewBitmap != null && !previewBitmap.isRecycled) {
            holder.cropView.setImageBitmap(previewBitmap)
            // showingFull records which cache the shown bitmap came from; rotatePage reads it to
            // pick which cache takes the rotated bitmap.
            item.showingFull = useFullMoving
            holder.cropView.setIsSupportFullMoving(false)
            holder.cropView.setMinWidth((80f * activity.resources.displayMetrics.density + 0.5).toInt())
            progressBar.isVisible = false
            placeholder.isVisible = false
            hideLoading(holder, item)
            holder.cropView.pointsInitialized = false
            holder.cropView.invalidate()

            // When a drawable is already set, the size update runs immediately (hasAi true).
            if (item.filterType == 13) {
                if (holder.cropView.drawable != null) {
                    dispatchAutoCrop(this, holder.cropView, position, true)
                }
            }
            // Detection is queued only while the item has none; otherwise the stored corners are
            // applied directly.
            if (item.detectedPoints == null) {
                processAutoCropDetection(holder, item)
            } else {
                holder.cropView.setCropPointsOnPercent(item.cropPoints)
            }
        } else {
            val act = activityRef.get()
            // Without a live activity, nothing is loaded and the view keeps whatever the earlier
            // steps set.
            if (act != null && !helpers.AppHelper.isDestroyedOrFinishing(act)) {
                if (item.filterType == 13) {
                    hideLoading(holder, item)
                    progressBar.isVisible = true
                    placeholder.isVisible = true
                    // A synchronous cache lookup comes first. The loading animation is shown only
                    // while filteredPath is empty.
                    val cached = BitmapCache.getBitmap(item.id)
                    if (cached != null && !cached.isRecycled) {
                        holder.cropView.setImageBitmap(cached)
                        item.showingFull = useFullMoving
                        if (item.filteredPath.isNotEmpty()) {
                            progressBar.isVisible = false
                            placeholder.isVisible = false
                            hideLoading(holder, item)
                        } else {
                            progressBar.isVisible = false
                            placeholder.isVisible = false
                            showLoading(holder, item)
                            if (holder.cropView.drawable != null) {
                                dispatchAutoCrop(this, holder.cropView, position, true)
                            }
                        }
                    } else {
                        // Runs on the activity's scope on the main thread. The tag check drops the
                        // bitmap if the holder was rebound during the load.
                        val job = act.launch(Dispatchers.Main) {
                            if (helpers.AppHelper.isDestroyedOrFinishing(act)) return@launch
                            val bitmap = BitmapCache.loadCachedBitmap(act, item.id)
                            if (bitmap != null && !bitmap.isRecycled && holder.cropView.tag == item.id) {
                                holder.cropView.setImageBitmap(bitmap)
                                item.showingFull = useFullMoving
                                if (item.filteredPath.isNotEmpty()) {
                                    holder.progressBar.isVisible = false
                                    holder.placeholderView.isVisible = false
                                    hideLoading(holder, item)
                                } else {
                                    holder.progressBar.isVisible = false
                                    holder.placeholderView.isVisible = false
                                    showLoading(holder, item)
                                    if (holder.cropView.drawable != null) {
                                        dispatchAutoCrop(this@CropPagerAdapter, holder.cropView, position, true)
                                    }
                                }
                            }
                        }
                        // The new job is launched first, then any older job for this position is
                        // cancelled and replaced.
                        pendingJobs[position]?.cancel(null)
                        pendingJobs.put(position, job)
                    }
                } else {
                    // Other filter types keep the progress bar and placeholder until the loader's
                    // callback handles the result.
                    hideLoading(holder, item)
                    progressBar.isVisible = true
                    placeholder.isVisible = true
                }

                holder.cropView.pointsInitialized = false
                holder.cropView.invalidate()

                // A filterType 13 item with no filter result stops here when filterStatus is 3 or
                // there is no usable network. Its indicators are hidden and loadRawShowBitmap is
                // not called.
                if (item.filterType == 13 && item.filteredPath.isEmpty()) {
                    if (item.filterStatus == 3) {
                        progressBar.isVisible = false
                        placeholder.isVisible = false
                        if (item.filterType == 13) {
                            hideLoading(holder, item)
                        }
                        return
                    }
                    val connectivityManager = act.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    // A null activeNetworkInfo counts the same as one that reports not available.
                    if (if (networkInfo != null) !networkInfo.isAvailable else true) {
                        progressBar.isVisible = false
                        placeholder.isVisible = false
                        if (item.filterType == 13) {
                            hideLoading(holder, item)
                        }
                        return
                    }
                }

                // Hands the result to BitmapLoadCallback together with the full-moving choice,
                // holder and position that were computed for this bind.
                taskManager.loadRawShowBitmap(
                    act,
                    item.id,
                    BitmapLoadCallback(useFullMoving, item, holder, this, position)
                )
            }
        }
    }

    /**
     * Shows the overlay and restarts the animation from progress 0, looping forever. The stage
     * view starts from the item's saved stageIndex, so the stage carries over between binds. Any
     * throwable is printed and the rest of the steps are skipped.
     */
    fun showLoading(holder: CropViewHolder, item: CropItem) {
        try {
            holder.loadingView.isVisible = true
            holder.lottieView.setAnimation(StringCodec.decode("", ""))
            holder.lottieView.setProgress(0f)
            holder.lottieView.setRepeatMode(LottieDrawable.RESTART)
            holder.lottieView.setRepeatCount(LottieDrawable.INFINITE)
            holder.lottieView.playAnimation()
            holder.stageView.isVisible = true
            holder.stageView.start(holder.boundId, item.stageIndex)
            // Replaces any earlier stage-change handler with one that does nothing.
            holder.stageView.onStageChanged = { _, _ -> }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Stores the stage view's current index in the item before stopping it; showLoading later
     * resumes from that index. The tracker call runs only when a session service exists.
     */
    fun hideLoading(holder: CropViewHolder, item: CropItem) {
        try {
            val session = AppSession.service
            if (session != null) {
                DebugSettings.tracker.track(session.app)
            }
            item.stageIndex = holder.stageView.currentStageIndex
            holder.loadingView.isVisible = false
            holder.lottieView.cancelAnimation()
            holder.stageView.isVisible = false
            holder.stageView.stop(holder.boundId)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Inflated with attachToRoot false, so the RecyclerView can attach and detach each row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CropViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_scanner_crop, parent, false)
        )
    }

    /**
     * A bind with no payload always performs a full bindView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindView(holder as CropViewHolder, position)
    }

    /**
     * Cancels the manager task and the AiFilterManager work for the bound id, drops the holders
     * entry and clears the bitmap and corner listener. Layout listeners stay attached until the
     * next bindView removes them. Clearing boundId means a second recycle cancels nothing.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as CropViewHolder
        val id = holder.boundId
        if (id != null) {
            taskManager.cancel(id)
            AiFilterManager.cancel(id.toString())
        }
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            holders.remove(pos)
        }
        holder.cropView.setImageBitmap(null)
        holder.cropView.setOnCropPointChangeListener(null)
        holder.boundId = null
        super.onViewRecycled(holder)
    }

    /**
     * boundId is null while the holder is unbound and is set to the item id during bindView.
     */
    class CropViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cropView: CropImageView = itemView.findViewById(R.id.crop_view)
        val placeholderView: View = itemView.findViewById(R.id.placeholder_view)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        var boundId: Long? = null
        val loadingView: View = itemView.findViewById(R.id.loading_view)
        val lottieView: LottieAnimationView = itemView.findViewById(R.id.lottie_loading)
        val stageView: AiFilterLoadingStageView = itemView.findViewById(R.id.ai_filter_stage_view)
    }

    companion object {
        /**
         * Builds a CropSizeUpdater for the page. With hasAi true it runs at once. Otherwise it is
         * posted to the view and runs on a later main-thread turn, after the current call returns.
         */
        fun dispatchAutoCrop(
            adapter: CropPagerAdapter,
            cropImageView: CropImageView,
            position: Int,
            hasAi: Boolean
        ) {
            val block = CropSizeUpdater(adapter, position, cropImageView, hasAi, 0)
            if (hasAi) {
                block.invoke()
            } else {
                cropImageView.post { block.invoke() }
            }
        }
    }
}
