/*
 * Counts the starred files by type, adjusts each count through the fragment's
 * shouldRequestPermission check, and writes a label and a numeric position into each side item.
 * The side item matching the storage case instead shows used and total internal storage. Counting
 * and item updates run in the caller's coroutine context; only the adapter refresh and the
 * completion callback switch to the main dispatcher, so update must be called from a coroutine.
 */
package app.filelist.actions

import android.os.Environment
import android.os.StatFs
import app.common.LocaleUtils
import app.core2.AppHelper
import app.ui2.BaseActivity
import app.util3.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.LoadFileDataUtil

internal class TopDataUpdater(
    private val activity: BaseActivity,
    private val fragment: AllFilesFragment,
    private val onComplete: (() -> Unit)?
) {

    suspend fun update() {
        val allFiles = LoadFileDataUtil.getStarredFileList(activity)
        // countAll starts at the list size, so files of unrecognised types still count toward the
        // total.
        var countAll = allFiles.size
        var countPdf = 0
        var countWord = 0
        var countExcel = 0
        var countPpt = 0
        var countText = 0
        var countOther = 0

        for (f in allFiles) {
            val position = f.type
            if (position == 1) {
                countPdf++
            } else if (position == 2 || position == 7) {
                countWord++
            } else if (position == 3) {
                countExcel++
            } else if (position == 4) {
                countPpt++
            } else if (position == 5) {
                countText++
            } else if (position == 6) {
                countOther++
            }
        }

        // A category's count goes up by one when the fragment's check for that category passes
        if (fragment.shouldRequestPermission(activity, countAll, 0)) {
            countAll++
        }
        if (fragment.shouldRequestPermission(activity, countPdf, 1)) {
            countPdf++
        }
        if (fragment.shouldRequestPermission(activity, countWord, 2)) {
            countWord++
        }
        if (fragment.shouldRequestPermission(activity, countExcel, 3)) {
            countExcel++
        }
        if (fragment.shouldRequestPermission(activity, countPpt, 4)) {
            countPpt++
        }
        if (fragment.shouldRequestPermission(activity, countText, 5)) {
            // The other category gets no such check, so countOther stays the raw tally.
            countText++
        }

        for (item in fragment.sideItems) {
            // Each case first matches the id's hashCode and then confirms with an equality check,
            // since different strings can share a hash; a failed check yields null, and the
            // fallback uses the raw list size rather than the adjusted countAll.
            val id = item.id
            // Unknown ids fall back to the total file count
            val countLabel = when (id.hashCode()) {
                -2134029336 -> if (id == AppHelper.decode("", "")) fragment.formatFileCount(countText) else null
                -1789258093 -> if (id == AppHelper.decode("", "")) fragment.formatFileCount(countOther) else null
                -1448249852 -> if (id == AppHelper.decode("", "")) fragment.formatFileCount(countExcel) else null
                -806632279 -> if (id == AppHelper.decode("", "")) fragment.formatFileCount(countPdf) else null
                -256759572 -> if (id == AppHelper.decode("", "")) fragment.formatFileCount(countPpt) else null
                95592939 -> if (id == AppHelper.decode("", "")) {
                    // Used bytes are total minus available on the data partition; for example 64
                    // GB total with 52 GB available gives 12 GB used, shown used first and total
                    // second, swapped when the layout is right-to-left.
                    val sf = StatFs(Environment.getDataDirectory().path)
                    val used = sf.totalBytes - sf.availableBytes
                    val total = StatFs(Environment.getDataDirectory().path).totalBytes
                    val usedStr = TimeUtils.formatFileSize(activity, used)
                    val totalStr = TimeUtils.formatFileSize(activity, total)
                    if (LocaleUtils.isRtl(activity)) "$totalStr/$usedStr" else "$usedStr/$totalStr"
                } else null
                889699729 -> if (id == AppHelper.decode("", "")) fragment.formatFileCount(countWord) else null
                1797853530 -> if (id == AppHelper.decode("", "")) fragment.formatFileCount(countAll) else null
                else -> null
            } ?: fragment.formatFileCount(allFiles.size)

            // position comes from a parallel switch: the matching category count, 100 for the
            // storage item, and the raw file count otherwise.
            item.label = countLabel
            item.position = when (item.id.hashCode()) {
                -2134029336 -> if (item.id == AppHelper.decode("", "")) countText else allFiles.size
                -1789258093 -> if (item.id == AppHelper.decode("", "")) countOther else allFiles.size
                -1448249852 -> if (item.id == AppHelper.decode("", "")) countExcel else allFiles.size
                -806632279 -> if (item.id == AppHelper.decode("", "")) countPdf else allFiles.size
                -256759572 -> if (item.id == AppHelper.decode("", "")) countPpt else allFiles.size
                95592939 -> if (item.id == AppHelper.decode("", "")) 100 else allFiles.size
                889699729 -> if (item.id == AppHelper.decode("", "")) countWord else allFiles.size
                1797853530 -> if (item.id == AppHelper.decode("", "")) countAll else allFiles.size
                else -> allFiles.size
            }
        }

        // The range change covers every adapter item and carries a payload; onComplete runs on the
        // main thread after it, even when the adapter is null.
        withContext(Dispatchers.Main) {
            fragment.fileAdapter?.let { adapter ->
                adapter.notifyItemRangeChanged(0, adapter.items.size, AppHelper.decode("", ""))
            }
            onComplete?.invoke()
        }
    }
}
