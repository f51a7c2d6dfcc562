/*
 * Starts the ObvaLiaActivity launcher from the choose activity, passing 2, the currently selected
 * index and true.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity

class ToAdjustPageJob(private val activity: ImgToPDFChooseActivity) {

    suspend operator fun invoke() {
        val position = activity.selectedIndex
        ObvaLiaActivity.launcher.start(activity, 2,
            position, true)
    }
}
