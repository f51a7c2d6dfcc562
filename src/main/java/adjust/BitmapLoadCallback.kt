/*
 * Callback for a crop page's bitmap load that puts the result into the holder's crop view, rotated
 * where needed, then starts or restores crop detection. The adapter supplies the activity and the
 * loading helpers, and the shared BitmapCache supplies and receives bitmaps by item id. Each view
 * update is guarded by comparing the crop view's tag with the item id, so a result that arrives
 * after the holder was rebound to another item does not overwrite it.
 */
package adjust

import app.core2.AppHelper
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import com.bt.crop.widget.CropImageView
import logging.Logger2
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.scan.adjust.FilterMode
import strings.StringCipher
class BitmapLoadCallback(
    private val useCache: Boolean,
    private val item: CropItem,
    private val holder: CropPagerAdapter.CropViewHolder,
    private val adapter: CropPagerAdapter,
    private val position: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // The unchecked cast assumes every caller passes a bitmap and filter-mode pair; any other
        // type throws ClassCastException.
        val pair = result as Pair<Bitmap?, FilterMode?>
        var bitmap = pair.first

        val item = item
        val holder = holder
        val adapter = adapter

        // When useCache is set, the bitmap in the result is replaced by the entry in sourceCache,
        // which may be null.
        if (useCache) {
            bitmap = BitmapCache.sourceCache.get(item.id)
        }

        // With no usable bitmap, only the loading UI is cleared, and the adapter's hideLoading is
        // skipped when the filter mode is Skipped.
        if (bitmap == null || bitmap.isRecycled) {
            // if tag still matches, hide loading and finish
            if (holder.cropView.tag == item.id) {
                holder.progressBar.visibility = View.GONE
                holder.placeholderView.visibility = View.GONE
                if (pair.second !is FilterMode.Skipped) adapter.hideLoading(holder, item)
            }
            return
        }

        if (holder.cropView.tag != item.id) return

        val cropView: CropImageView = holder.cropView
        val act = adapter.activity

        cropView.setIsSupportFullMoving(false)
        // Converts 80 dp to pixels, rounded by adding 0.5 before truncating; for example density
        // 2.0 gives 160.5, so 160 px.
        cropView.setMinWidth((80f * act.resources.displayMetrics.density + 0.5).toInt())

        // hide placeholders & loading
        holder.progressBar.visibility = View.GONE
        holder.placeholderView.visibility = View.GONE
        adapter.hideLoading(holder, item)

        Logger2.log(
            StringCipher.decode("", "") + position +
                StringCipher.decode("", "") + item.id +
                AppHelper.decodeString("", "") + (item.initialRotation != item.rotation) +
                AppHelper.decodeString("", "") + item.rotation +
                AppHelper.decodeString("", "") + item.initialRotation
        )

        // Rotation is applied as the difference from the initial rotation, so a page rotated from
        // 0 to 90 is turned by 90 degrees.
        if (item.initialRotation != item.rotation) {
            val angle = (item.rotation - item.initialRotation).toFloat()
            val matrix = Matrix().apply { postRotate(angle) }

            var rotated: Bitmap? = null
            // A failed createBitmap, such as out of memory, leaves rotated null, so nothing is
            // stored in previewCache.
            try {
                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } catch (_: Throwable) {
            }
            if (rotated != null) {
                BitmapCache.previewCache.put(item.id, rotated)
            }
            cropView.setImageBitmap(rotated)
        } else {
            cropView.setImageBitmap(bitmap)
        }

        // showingFull is set from useCache.
        item.showingFull = useCache

        if (item.filterType == 13 && cropView.drawable != null) {
            CropPagerAdapter.dispatchAutoCrop(adapter, cropView, position, true)
        }

        // Detection runs only once per item; after detectedPoints is set, the stored crop points
        // are reapplied as percentages.
        if (item.detectedPoints == null) {
            adapter.processAutoCropDetection(holder, item)
        } else {
            cropView.setCropPointsOnPercent(item.cropPoints)
        }
    }
}
