/*
 * Routes the two actions of a status dialog: confirm opens MainActivity with 100 and leaves this
 * screen open, while cancel opens FaqActivity and finishes this screen.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import app.dialog.StatusDialog2

class FaqMenuListener(
    private val activity: PDFToBeldeRaActivity
) : StatusDialog2.OnActionListener {
    override fun onConfirm() {
        MainActivity.Companion.start(activity, 100)
    }

    override fun onCancel() {
        FaqActivity.Starter.start(activity, 4, false)
        activity.finish()
    }
}
