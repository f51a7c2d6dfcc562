/*
 * Packs one of several deferred UI actions into a single no-argument function object and picks the
 * action by opcode. `receiver` and `param` are cast to whatever types the chosen branch expects,
 * so a caller must pair each opcode with matching arguments or the cast throws ClassCastException.
 * Opcodes 0 and 3 return the value their call produced, and every other branch returns Unit.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import app.core2.AppHelper
import app.dialog.CleanupDialog
import app.obvalia.ObvaLiaViewRunnable
import app.model.FileItem
import app.navigation.Navigator
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.util3.AnalyticsLogger
import app.util3.ConversionPanel
import app.util3.ToolsUsageTracker
import app.util4.CommonUtils
import io.cache.ConvertRepository
import java.io.File
import kotlin.jvm.internal.Ref
import lib.android.wps.system.PageControl

class ActivityAction(val opcode: Int,val receiver: Any?,val param: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when(opcode){
            // Returns the result of the static handler directly, so the caller sees that value
            // instead of Unit.
            0 -> { return JaldeTro2Activity.handleFileItem(receiver as JaldeTro2Activity, param as FileItem)}
            1 -> {
                CommonUtils.logFileMore(AppHelper.decodeString("", "") + (receiver as CleanupDialog).getMessage())
                // The log call runs before the recycle bin screen starts, with the dialog message
                // appended to the decoded prefix.
                RecycleBinActivity.start(2,param as FileListActivity)}
            2 -> {
                val activity = receiver as WPSViewer2Activity
                // The flag is cleared before the converted PDF is shown, so the activity no longer
                // counts as converting while it displays the result.
                activity.converting = false
                val absolutePath = (param as File).absolutePath
                activity.showConvertedPdf(absolutePath)
                // All three `when` blocks key on the same category, and only categories 2 and 4
                // log anything. Any other category just shows the PDF.
                when (activity.fileCategory) {
                    2 -> {
                        ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                        ToolsUsageTracker.trackToolsUse(activity)
                    }
                    4 ->{
                        ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                        ToolsUsageTracker.trackToolsUse(activity)
                    }
                }
                when (activity.fileCategory) {
                    2 -> {
                        // Category 2 is logged as a Convert edit and category 4 as an Export edit.
                        AnalyticsLogger.logEdit(AnalyticsLogger.EditType.Convert)
                    }
                    4 ->{
                        AnalyticsLogger.logEdit(AnalyticsLogger.EditType.Export)
                    }
                }
                when (activity.fileCategory) {
                    2 -> {
                        CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                    }
                    4 ->{
                        CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                    }
                }
            }
            3 ->{
                val control = receiver as PageControl
                val query = param as String
                // Any Throwable from the search is turned into `false`, so callers always get a
                // value back and never see an exception.
                return try {
                    control.search(query)
                } catch (e: Throwable) {
                    false
                }
            }
            4 ->{
                val pending = BitmapCache.currentInfo
                // The cache entry for the item being deleted is dropped before the list itself
                // changes.
                if(pending != null) BitmapCache.removeFromCaches(pending)
                val activity = receiver as ObvaLiaActivity
                val index = activity.currentIndex
                // This is computed before the removal, so it uses the old size. With 5 pictures
                // and index 2, the test is 2 > 0 && 2 < 4, which is true. With index 0, or the
                // last index 4, it is false and no page is reselected later.
                val is_need_update_index = index > 0 && index < BitmapCache.pictures.size - 1
                val cropItems = BitmapCache.pictures
                cropItems.remove(param as CropItem)
                // When the last picture is removed, the pending thumbnail load is cancelled. Quick
                // mode then resets the repository and closes the screen, and the other mode clears
                // the cache and navigates away.
                if (cropItems.isEmpty()) {
                    activity.pageAdapter?.thumbnailLoader?.cancel(param.id)
                    if (activity.isQuickMode) {
                        ConvertRepository.reset()
                        activity.finish()
                    } else {
                        BitmapCache.clearAll()
                        Navigator.navigate(activity)
                    }
                } else {
                    activity.updateSelectAllVisibility()
                    activity.updateProBadge()

                    val index = activity.currentIndex
                    val pageAdapter = activity.pageAdapter
                    // The cached view maps of both adapters are cleared before their item lists
                    // are rebuilt from the shared picture list, so no stale view stays bound to a
                    // removed item.
                    pageAdapter?.apply {
                        boundsViews.clear()
                        imageViews.clear()
                    }
                    val cropAdapter = activity.thumbnailAdapter
                    cropAdapter?.apply {
                        cropViews.clear()
                        holders.clear()
                    }
                    pageAdapter?.items?.apply {
                        clear()
                        addAll(cropItems)
                    }
                    cropAdapter?.items?.apply {
                        clear()
                        addAll(cropItems)
                    }
                    pageAdapter?.notifyItemRemoved(index)
                    activity.mainPager?.post(
                        ObvaLiaViewRunnable(activity, 2)
                    )
                    cropAdapter?.notifyItemRemoved(index)
                    pageAdapter?.thumbnailLoader?.cancel(param.id)
                    // RecyclerView passes these non-null payloads to the bind calls, so every
                    // remaining row gets a partial rebind instead of a full one.
                    pageAdapter?.notifyItemRangeChanged(0, pageAdapter.items.size, 21)
                    cropAdapter?.notifyItemRangeChanged(0, cropAdapter.items.size, 11)
                    activity.updateTitle(index.toString())
                    if(is_need_update_index){
                        // The page is reselected only when the removed page had pages on both
                        // sides.
                        activity.selectPage(activity.currentIndex)
                    }
                }
            }
            5 -> {
                (receiver as ImgSelectPreviewActivity).startAdjustActivity(param as ArrayList<io.cache.TaskState>)
                // `receiver` is already smart-cast here, so the preview screen closes right after
                // the adjust screen starts.
                receiver.finish()
            }
            else -> {
                // The dialog is hidden only while the shared flag is still false, which lets
                // another holder of the same BooleanRef cancel the hide.
                if(!(receiver as Ref.BooleanRef).element){
                    (param as ConversionPanel).hideDialog()
                }
            }
        }
        return Unit
    }
}
