package app.photo

import ad.core.BannerFieldReader
import android.app.Activity
import app.scan.adjust.CropItem

/** Tells [listener], on the main thread, how many of the [total] pages are processed. */
class ProgressPoster(
    val job: CropItem,
    val activity: Activity,
    val listener: BannerFieldReader,
    val done: Int,
    val total: Int,
) : Runnable {
    override fun run() {
        listener.markDone(done, total)
    }
}
