package app.tasks

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** The PDF save has begun writing ([kind] 1): the screen shows its loading state. */
class ProgressTask(private val kind: Int, private val activity: JaldeTro2Activity) : Runnable {
    override fun run() {
        if (!activity.isFinishing) activity.showLoading()
    }
}

/** The document was opened again after a failed save ([kind] 1): loading ends and the pages are drawn again. */
class ReloadTask(private val activity: JaldeTro2Activity, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        activity.hideLoading()
        activity.refreshPageViews()
    }
}
