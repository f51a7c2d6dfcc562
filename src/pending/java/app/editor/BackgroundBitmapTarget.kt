package app.editor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.lib.templatelib.editor.TemplateBackgroundView
import H5.c_2
import I5.f_2

class BackgroundBitmapTarget(private val view: TemplateBackgroundView) : c_2() {
    override fun h(resource: Any, transition: f_2<in Any?>?) {
        val bitmap = resource as Bitmap
        view.setBackgroundBitmap(bitmap)
    }

    override fun g(placeholder: Drawable?) {
    }
}
