package adjust

import app.scan.adjust.CropItem
import com.bt.crop.widget.CropImageView

/** Keeps the corners that the user dragged on a crop page as the page's crop; the page's auto crop no longer applies. */
class CropPointChangeListener(
    private val position: Int,
    private val item: CropItem,
    private val adapter: CropPagerAdapter
) : CropImageView.OnCropPointChangeListener {
    override fun onCropPointChange(percentPoints: List<Float>) {
        item.cropPoints = ArrayList(percentPoints)
        item.autoCrop = false
    }
}
