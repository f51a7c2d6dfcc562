/*
 * Serves two screens with one click listener. The private constructor is reached only through the
 * two secondary constructors, which fix mode to 0 for the ad debug activity and 1 for the
 * single-image chooser, so the cast in each branch matches the stored activity. In mode 0 the flag
 * decides between a toast and showing a third-party preview ad. In mode 1 a click toggles the
 * chooser's popup and restyles the screen while it is open.
 */
package app.debug.ui

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.ThirdPartyPreviewAdManager
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import app.convert.pdf.PopupDismissListener
import app.core2.AppHelper
import app.storage2.SystemBarsHelper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

class MultiModeClickListener private constructor(val mode: Int, val flag: Boolean, val activity: AppCompatActivity) : View.OnClickListener {

    constructor(activity: ImageSingleChooseActivity, flag: Boolean) : this(1, flag, activity)

    constructor(flag: Boolean, debugEveryoneAdActivity: DebugEveryoneAdActivity) : this(0, flag, debugEveryoneAdActivity)

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val debugEveryoneAdActivity = activity as DebugEveryoneAdActivity
                if (!flag) {
                    Toast.makeText(debugEveryoneAdActivity, AppHelper.decodeString("",""), Toast.LENGTH_SHORT).show()
                    return
                }
                val adManager = ThirdPartyPreviewAdManager.factory.getInstance(debugEveryoneAdActivity)
                adManager.showAd(debugEveryoneAdActivity)
                return
            }
            else -> {
                val activity1 = activity as ImageSingleChooseActivity
                val popup = activity1.popup
                // A click while the popup is showing closes it; a null popup does nothing.
                if (popup == null || popup.isShowing) {
                    popup?.dismiss()
                    return
                }
                // The dismiss listener is attached before the popup is shown, with the same flag
                // later passed to the system bar styling.
                popup.setOnDismissListener(PopupDismissListener(activity1, flag))
                // The label is the first element of the tertiary pair, falling back when that is
                // absent; a null primary list becomes empty.
                popup.showAt(view!!, (activity1.viewModel.tertiaryData.value as Pair<*, *>?)?.first as String? ?: "", activity1.viewModel.primaryData.value ?: emptyList(), ImageSingleChooseActivity.ImageSelectListener(activity1))
                activity1.permissionButton?.visibility = View.INVISIBLE
                activity1.confirmIcon?.setImageResource(2131166781)
                // The current navigation bar colour is saved to lastCode before it is replaced
                // with popup_bg.
                activity1.also { it.lastCode = it.window.navigationBarColor }
                SystemBarsHelper.setLightSystemBars(flag, activity1)
                activity1.setNavigationBarColor(ContextCompat.getColor(activity1, R.color.popup_bg))
                return
            }
        }
    }
}
