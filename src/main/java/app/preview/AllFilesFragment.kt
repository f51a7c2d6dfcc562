package app.preview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Keeps where a touch on a gallery image went down; the image's click opens the detail only after one. */
class AllFilesFragment(
    val holder: GalleryAdapter.ImageViewHolder,
    val adapter: GalleryAdapter
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            holder.touchDownX = event.x
            holder.touchDownY = event.y
        }
        return false
    }
}
