/*
 * Toggles the folder popup on the image-to-PDF chooser. A click while the popup shows, or when
 * there is no popup, only dismisses it. Otherwise the popup opens at the clicked view, the header
 * and action views are hidden, the arrow icon flips, and the navigation bar is recolored.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import android.view.View
import androidx.core.content.ContextCompat
import app.storage2.SystemBarsHelper

class PopupToggleClickListener(val activity: ImgToPDFChooseActivity, val mode: Boolean) : View.OnClickListener {
    override fun onClick(view: View?) {
        val popupMenu = activity.popup
        if (popupMenu == null || popupMenu.isShowing) {
            if (popupMenu != null) {
                popupMenu.dismiss()
            }
        }
        else {
            popupMenu.setOnDismissListener(ImgToPdfDismissListener(activity, mode))
            if (popupMenu != null) {
                val anchor = view!!
                var pair = activity.viewModel.secondaryData.value
                // A missing pair or null first element gives an empty title, and missing
                // primaryData gives an empty list.
                val popupTitle = pair?.first as String? ?: ""
                val itemList = activity.viewModel.primaryData.value ?: emptyList()
                popupMenu.showAt(anchor, popupTitle, itemList, ImgToPDFChooseActivity.SelectionListener(activity))
            }
            val panel = activity.headerView
            if (panel != null) {
                // INVISIBLE (4), unlike GONE, keeps the panels' space, so the layout does not
                // shift under the popup.
                panel.visibility = 4
            }
            val footer = activity.actionView
            if (footer != null) {
                footer.visibility = 4
            }
            val icon = activity.chooseButton
            if (icon != null) {
                icon.setImageResource(R.drawable.ic_arrow_up_grey)
            }
            // The current navigation bar color is stored on the activity before it is replaced.
            activity.navigationBarColor = activity.window.getNavigationBarColor()
            SystemBarsHelper.setLightSystemBars(mode, (activity))
            val color = ContextCompat.getColor(activity, R.color.all_pdf)
            activity.setNavigationBarColor(color)
        }
    }
}
