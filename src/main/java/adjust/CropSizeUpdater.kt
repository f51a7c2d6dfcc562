/*
 * Resizes a crop page's loading overlay to the image size the adapter computes for the crop view.
 * It runs only while the holder at this position is still bound there, shows the same image tag,
 * has its loading view visible and has a drawable. When no positive size can be computed yet, it
 * posts a DeferredTask 50 ms later, and it only writes layout params when the size actually
 * differs.
 */
package adjust

import app.core2.AppHelper
import android.view.View
import android.widget.FrameLayout
import com.bt.crop.widget.CropImageView
import logging.Logger2
import unnamed.DeferredTask
import strings.StringCipher

class CropSizeUpdater(
    private val adapter: CropPagerAdapter,
    private val position: Int,
    private val cropView: CropImageView,
    private val flag: Boolean,
    private val attempt: Int
) : () -> Unit {
    override fun invoke() {
        // holders maps positions to bound holders; a missing entry means the page is not on
        // screen, so nothing is done.
        val holder = adapter.holders[position] ?: return
        if (holder.bindingAdapterPosition != position) return
        if (holder.cropView.tag != cropView.tag) return
        if (holder.loadingView.visibility != View.VISIBLE) return

        if (cropView.drawable == null) return

        val size = adapter.computeImageSize(cropView)
        val capturedAttempt = attempt
        val w = size?.first ?: 0
        val h = size?.second ?: 0
        // A null size, or a width or height of zero or less, is treated as not yet measured rather
        // than as a real size.
        if (size == null || w <= 0 || h <= 0) {
            Logger2.log(
                StringCipher.decode("", "") + position +
                    StringCipher.decode("", "") + size +
                    StringCipher.decode("", "") + capturedAttempt
            )
            // Schedule another attempt while the attempt count is below 2.
            if (capturedAttempt < 2) {
                cropView.postDelayed(DeferredTask(adapter, cropView, position, capturedAttempt, 3), 50L)
            }
            return
        }

        // Only FrameLayout params are adjusted; any other params type ends the update silently.
        val lp = holder.loadingView.layoutParams as? FrameLayout.LayoutParams ?: return
        // Skipping equal sizes avoids reassigning layoutParams, which would request another layout
        // pass.
        if (lp.width == w && lp.height == h) return
        lp.width = w
        lp.height = h
        holder.loadingView.layoutParams = lp
        Logger2.log(
            StringCipher.decode("", "") + position +
                StringCipher.decode("", "") + w +
                StringCipher.decode("", "") + h +
                StringCipher.decode("", "") + flag +
                StringCipher.decode("", "") + capturedAttempt
        )
    }
}
