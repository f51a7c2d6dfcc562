/*
 * Posts a PdfViewerTask built with argument 0 onto the activity's root view, so it runs later on
 * the UI thread.
 */
package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

class InitViewAction(private val activity: JaldeTro2Activity) : () -> Unit {
    override fun invoke() {
        val rootLayout = activity.rootView
        val task = PdfViewerTask(activity, 0)
        rootLayout.post(task)
    }
}
