package all.documentreader.filereader.office.viewer.scan

import G5.g_2
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import q5.o_2

class DrawableLoadCallback(private val activity: TakePhotoActivity) : g_2<Drawable> {
    override fun b(resource: Drawable?) {
        activity.placeholderView?.background = ContextCompat.getDrawable(activity, 2131166744)
    }

    override fun j(exception: o_2?) {
        activity.placeholderView?.background = ContextCompat.getDrawable(activity, 2131166744)
    }
}
