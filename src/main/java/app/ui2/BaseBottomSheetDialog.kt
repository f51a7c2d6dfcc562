/*
 * Bottom sheet dialog bound to an EdgeToEdgeActivity and built with a fixed theme resource. show
 * does nothing while the activity is finishing, otherwise it opens the sheet fully expanded and,
 * outside portrait, limits its width through adjustWidth. show and dismiss catch failures and only
 * print their stack traces.
 */
package app.ui2

import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.EdgeToEdgeActivity
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomSheetDialog(val activity: EdgeToEdgeActivity) : BottomSheetDialog(activity, 2131820781) {

    final override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun adjustWidth() {
        val context = activity
        try {
            // Width in dp, rounded: 2400 px at density 3 gives 800.5, so 800 dp, capped below to
            // 480 dp, then 480 × 3 + 0.5 gives 1440 px.
            val width = (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density + 0.5).toInt()
            var dw = width.toFloat()
            if (dw > 480) dw = 480f
            val window = window
            if (window != null) {
                // Full height; the transparent background lets the sheet's own shape show.
                window.setLayout((dw * context.resources.displayMetrics.density + 0.5).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    final override fun show() {
        if (activity.isFinishing) {
            return
        }
        try {
            super.show()
            // Material's container view for the sheet content; if it is absent the sheet keeps its
            // default state.
            val bottomSheet = findViewById<FrameLayout?>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                adjustWidth()
            }
        } catch (e: java.lang.Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
