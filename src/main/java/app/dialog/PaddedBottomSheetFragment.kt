package app.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import app.runner.SubtitleUtils
import app.ui2.BaseDialogFragment

/**
 * Dialog fragment whose window is anchored to the bottom with 11dp padding on all sides.
 */
abstract class PaddedBottomSheetFragment : BaseDialogFragment() {
    @SuppressLint("MissingSuperCall")
    final override fun onStart() {
        super.onStart()
        try {
            super.onStart()
            
            val dialog = this.dialog ?: return
            val context = activity ?: return
            
            // Apply padding and gravity to the window decorView
            dialog.window?.let { window ->
                val decorView = window.decorView
                
                // Apply 11dp padding on all sides
                val paddingDp = 11f
                val paddingPx = SubtitleUtils.dpToPx(context, paddingDp)
                decorView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                
                // Anchor the window to the bottom
                val params = window.attributes
                params.gravity = Gravity.BOTTOM
                window.attributes = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    final override fun getWidthRatio(): Float = 1f
}
