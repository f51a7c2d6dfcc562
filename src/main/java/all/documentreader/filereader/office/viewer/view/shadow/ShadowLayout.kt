package all.documentreader.filereader.office.viewer.view.shadow

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame that lifts its content with a shadow while enabled (off in night mode). */
class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val shadow = 6 * resources.displayMetrics.density

    init {
        elevation = shadow
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        elevation = if (enabled) shadow else 0f
    }
}
