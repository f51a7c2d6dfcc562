package all.documentreader.filereader.office.viewer.wps.pdf

class InitViewAction(private val activity: JaldeTro2Activity) : () -> Unit {
    override fun invoke() {
        val rootLayout = activity.rootView
        val task = PdfViewerTask(activity, 0)
        rootLayout.post(task)
    }
}
