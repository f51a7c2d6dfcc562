/*
 * Handles the page-number dialog's answers for the viewer. Both callbacks log a home event tagged
 * with the file category label, branching on selection mode, and only a selected page moves the
 * viewer, through goToPage; cancelling leaves the page unchanged.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import core.AppHelper
import app.dialog.PageNumberDialog
import files.FileTypes
import app.util4.CommonUtils

class PageChangeListener(val activity: BaseViewer2Activity) :
    PageNumberDialog.OnPageListener {
    override fun onPageSelected(pageNum: Int) {
        if (activity.isSelectionMode) {
            CommonUtils.logHome(AppHelper.decodeString("", "") + FileTypes.getLabel(activity.fileCategory))
        } else {
            CommonUtils.logHome(AppHelper.decodeString("", "") + FileTypes.getLabel(activity.fileCategory))
        }
        activity.goToPage(pageNum)
    }

    override fun onCancelled() {
        if (activity.isSelectionMode) {
            CommonUtils.logHome(AppHelper.decodeString("", "") + FileTypes.getLabel(activity.fileCategory))
        } else {
            CommonUtils.logHome(AppHelper.decodeString("", "") + FileTypes.getLabel(activity.fileCategory))
        }
    }
}
