/*
 * A full-size overlay that, each time it is attached to a window, replaces its children with a
 * freshly inflated guide layout. It keeps guideView hidden until one posted runnable has run. The
 * two callbacks and highLightView are holders that the owning code assigns.
 */
package all.documentreader.filereader.office.viewer.scan.view

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 图片裁剪使用说明
 */
@SuppressLint("ViewConstructor")
class ImageCropGuideLayout(context: Context) : FrameLayout(context) {

    var guideView: View? = null
    /**
     * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var onNextClick: () -> Unit
    lateinit var onContentAnimEnd: () -> Unit
    @JvmField
    var highLightView: View? = null


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing first means a detach and reattach does not stack a second copy of the layout.
        removeAllViews()
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_image_crop_guide, this, false)
                .apply {
                    addView(
                        this,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }
        guideView = contentView.findViewById(R.id.guideView)
        // Stays hidden until the posted runnable runs after this attach pass completes.
        guideView?.visibility = INVISIBLE
        guideView?.post {
            guideView?.visibility = VISIBLE
        }

    }

    fun setHighLightView(view: View?) {
        highLightView = view
    }

    fun setShowing(showing: Boolean) {
    }

}
