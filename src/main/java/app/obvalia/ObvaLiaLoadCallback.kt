/*
 * Acts as a callback for ObvaLiaActivity whose actionType picks one of three jobs. 0 rotates the
 * page shown in the main pager: it caches the rotated bitmap in the cache that matches the page's
 * current view, rotates the other cached copy, records the rotation on the item and refreshes the
 * thumbnail and filter adapters. 1 runs before conversion: it checks free storage, may show a
 * feedback dialog or open IapTsActivity, and otherwise starts converting the selected pictures.
 * Any other value redraws every page when called with a null item.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import all.documentreader.filereader.office.viewer.pages.IapTsActivity
import app.billing.BillingManager
import app.common.PrefsHelper
import app.core2.AppHelper
import app.dialog.DismissListener
import app.dialog3.FeedbackDialog
import app.logging.Logger2
import adjust.ImageAdapter
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.storage2.StorageInfo
import app.support.NotificationParams
import app.ui.AppHelper as AppGlobals
import app.ui.dialogs.MessageDialog
import app.ui4.PreferenceCache
import app.util2.AppUtils

class ObvaLiaLoadCallback(val activity: ObvaLiaActivity, val actionType: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        val act = activity
        when (actionType) {
            0 -> {
                act.trackAction(AppHelper.decodeString("", ""))

                var cacheItem: CropItem? = null
                val pos = act.mainPager?.currentItem
                val adapter = act.pageAdapter

                // The bounds check skips rotation when the pager position lies outside the
                // adapter's items. The thumbnail and filter refresh below still run in that case.
                if (pos != null && adapter != null && pos >= 0 && pos < adapter.items.size) {
                    val crop = adapter.items[pos]!!

                    // The view taken from boundsViews is the one rotated and tag-checked. The view
                    // from imageViews is only passed to adjustLayout.
                    val imageView = adapter.boundsViews[pos]
                    val boundsView = adapter.imageViews[pos]
                    if (imageView != null) {
                        // When rotateBitmap returns null, applyRotation is not called and
                        // cacheItem stays null.
                        val rotated = imageView.rotateBitmap()
                        if (rotated != null) {
                            // The tag test ensures the view still shows this crop before its
                            // bitmap is cached under crop.id. A recycled or mismatched bitmap
                            // skips caching, but the rotation is still applied below.
                            if (!rotated.isRecycled && imageView.tag == crop.id) {
                                // showingFull decides which cache gets the new bitmap: finalCache
                                // when the full image is shown, the preview cache otherwise. The
                                // other cache's copy, if present and not recycled, is rotated
                                // through the adapter so both copies share one orientation.
                                if (crop.showingFull) {
                                    BitmapCache.finalCache.put(crop.id, rotated)
                                    val previewBitmap = BitmapCache.getBitmap(crop.id)
                                    if (previewBitmap != null && !previewBitmap.isRecycled) {
                                        val rotatedPreview = adapter.rotateBitmap(previewBitmap, true)
                                        if (rotatedPreview != null) BitmapCache.putBitmap(crop.id, rotatedPreview)
                                    }
                                } else {
                                    BitmapCache.putBitmap(crop.id, rotated)
                                    val fullBitmap = BitmapCache.finalCache.get(crop.id)
                                    if (fullBitmap != null && !fullBitmap.isRecycled) {
                                        val rotatedFull = adapter.rotateBitmap(fullBitmap, true)
                                        if (rotatedFull != null) BitmapCache.finalCache.put(crop.id, rotatedFull)
                                    }
                                }
                                // If either side falls below min_dimension, the layout is
                                // adjusted. For example, with min_dimension at 100 pixels, a 300
                                // by 80 bitmap is adjusted because its height is 80.
                                if (rotated.height < adapter.activity.resources.getDimensionPixelSize(R.dimen.min_dimension) || rotated.width < adapter.activity.resources.getDimensionPixelSize(R.dimen.min_dimension)) {
                                    if (boundsView != null) {
                                        adapter.adjustLayout(rotated, boundsView, imageView, crop.id)
                                    }
                                }
                            }
                            cacheItem = adapter.items[pos]!!
                            cacheItem.applyRotation(true, false)
                        }
                    }
                }

                // Only quick mode marks the item dirty, and only when a rotation was applied
                // above.
                if (act.isQuickMode && cacheItem != null) {
                    cacheItem.dirty = true
                }

                // The thumbnail strip rotates the page at its own current position, which is read
                // separately from the main pager's pos.
                act.secondaryPager?.let { pager ->
                    val p = pager.currentItem
                    act.thumbnailAdapter?.rotatePage(p, true)
                }

                act.filterAdapter?.let {
                    it.refresh()
                    // Every filter item is notified with PAYLOAD_REFRESH as the change payload.
                    it.notifyItemRangeChanged(0, it.itemCount, ImageAdapter.PAYLOAD_REFRESH)
                }
            }

            1 -> {
                val converter = arg as View?
                var showAd = false

                // Nothing happens once the activity is destroyed or finishing.
                if (!app.helpers.AppHelper.isDestroyedOrFinishing(act)) {
                    val selected = BitmapCache.pictures
                    // Free space is checked only when pictures are selected. With none selected,
                    // the flow goes straight to the preference check.
                    if (selected.isNotEmpty()) {
                        val availableMb = StorageInfo.getAvailableMegabytes()
                        var totalSize = 0f
                        // The sum of remainingMillis, divided by 1,000,000, is treated as
                        // megabytes on top of a 20 MB margin. For example, a total of 30,000,000
                        // requires more than 50 MB free.
                        for (item in selected) totalSize += item.remainingMillis.toFloat()
                        val maxMb = 20 + (totalSize / 1000f / 1000f)
                        val builder = StringBuilder()
                        builder.append(AppHelper.decodeString("", "")).append(availableMb)
                        builder.append(AppHelper.decodeString("", ""))
                        builder.append(maxMb)
                        Logger2.log(builder.toString())
                        // Not enough free space for the selected images
                        if (!(availableMb > maxMb)) {
                            // Equal values also count as too little, since the flow continues only
                            // when free space is strictly greater. The dialog is shown and
                            // conversion is not started.
                            val dialog = MessageDialog.Builder.create(act, "", "", "")
                            dialog.show()
                            return
                        }
                    }

                    val application = AppGlobals.application
                    // The boolean under keyT is read from preferences once and kept in
                    // cachedBoolE, so later clicks use the cached value. Without an application it
                    // counts as false.
                    val hasSeen = if (application != null) {
                        val prefs = PreferenceCache.get(application)
                        if (prefs.cachedBoolE == null) {
                            prefs.cachedBoolE = PrefsHelper.getInstance(prefs.appContext)
                                .getBoolean(PreferenceCache.keyT, false)
                        }
                        prefs.cachedBoolE ?: false
                    } else {
                        false
                    }
                    // The feedback and IapTsActivity paths are considered only when this flag is
                    // set, some page is selected and shouldShowAds is false. In every other case,
                    // conversion starts right away.
                    if (hasSeen && ObvaLiaActivity.anyPageSelected(selected)) {
                        if (!AppGlobals.shouldShowAds(act)) {
                            val showFeedback: Boolean
                            // The counter read by getIntG is incremented each time the dialog is
                            // shown below, so the dialog appears only while the counter is 0. From
                            // 1 on, DebugSettings is updated instead.
                            if (PreferenceCache.get(act).getIntG() >= 1) {
                                val service = AppGlobals.service
                                if (service != null) {
                                    DebugSettings.instance.update(service)
                                }
                                showFeedback = false
                            } else {
                                showFeedback = true
                            }
                            if (showFeedback) {
                                val prefHelperInstance = PreferenceCache.get(act)

                                // The dialog is built once and kept in dialogHolder, so later
                                // clicks reuse it with its close button and dismiss listener
                                // already set.
                                if (act.dialogHolder == null) {
                                    val dialog = FeedbackDialog(
                                        (AppGlobals.service != null)
                                                && BillingManager.getInstance(act).getProductBoolean(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")),
                                        act
                                    )
                                    dialog.setUpContent()
                                    act.dialogHolder = dialog
                                    dialog.closeButton = NotificationParams(act, 24)
                                    dialog.setOnDismissListener(DismissListener(act, 3))
                                }
                                val dialogHolder = act.dialogHolder
                                dialogHolder?.show()

                                act.trackActionWithFlag(AppHelper.decodeString("", ""), null)
                                // The new count is written both to cachedIntG and to preferences
                                // under keyZ.
                                val newValue = prefHelperInstance.getIntG() + 1
                                prefHelperInstance.cachedIntG = newValue
                                PrefsHelper.putInt(PrefsHelper.getInstance(prefHelperInstance.appContext), PreferenceCache.keyZ, newValue)
                            } else if (!act.pendingStateRestore) {
                                // pendingStateRestore is set before launching, so repeated clicks
                                // do not open IapTsActivity again while it stays true.
                                act.pendingStateRestore = true
                                if (AppGlobals.service != null) {
                                    val type = AppHelper.decodeString("", "")
                                    if (type.isNotEmpty()) {
                                        IapTsActivity.start(act, type)
                                    }
                                }
                            }
                            // Every branch that reaches this line sets showAd, even when nothing
                            // was launched, and so skips startConversion.
                            showAd = true
                        }
                    }
                    if (!showAd) {
                        act.startConversion(selected)
                    }
                }
            }

            else -> {
                // With a null item, pending thumbnail loads are cancelled and every page and
                // thumbnail is redrawn. A non-null item is ignored.
                val cacheItem = arg as CropItem?
                if (app.helpers.AppHelper.isDestroyedOrFinishing(act)) return
                if (cacheItem == null) {
                    act.pageAdapter?.let {
                        val queue = it.thumbnailLoader.queue
                        queue?.cancelAll(true)
                        it.notifyItemRangeChanged(0, it.items.size)
                    }
                    act.thumbnailAdapter?.refreshAll()
                }
            }
        }
    }

}
