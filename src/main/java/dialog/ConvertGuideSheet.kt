package dialog

import all.documentreader.filereader.office.viewer.R
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ui2.BaseDialogFragment

/** Introduces a conversion tool before it starts; its button runs [onConvert]. */
class ConvertGuideSheet : BaseDialogFragment() {
    private var onConvert: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_convert_guide

    override fun setupViews(view: View, activity: FragmentActivity) {
        view.findViewById<View>(R.id.convert_guide_start)?.setOnClickListener {
            dismissAllowingStateLoss()
            onConvert?.invoke()
        }
    }

    companion object {
        /** [fromSettings] and [toolType] say where the guide was opened (2: PDF to Word). */
        fun create(fromSettings: Boolean, toolType: Int, onConvert: () -> Unit): ConvertGuideSheet =
            ConvertGuideSheet().also { it.onConvert = onConvert }
    }
}
