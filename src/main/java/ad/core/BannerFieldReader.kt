package ad.core

import app.scan.adjust.CropItem
import io.cache.TaskState
import java.util.Vector

/**
 * Hears how the scan pages' processing goes: how many are done, then the finished pages, or the
 * page whose AI filter was cancelled.
 */
interface BannerFieldReader {
    val onCancelled: (CropItem) -> Unit

    fun markDone(done: Int, total: Int)

    fun deliver(results: Vector<TaskState>, filters: List<Int>)

    /** The finished pages, handed on once the progress has been on screen for a while. */
    fun update(results: Vector<TaskState>, filters: ArrayList<Int>) = deliver(results, filters)
}
