package handlers

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Hears the text-selection popup being shown or hidden ([kind] is the call site's tag). */
class PopupStateCallback(private val kind: Int, private val activity: JaldeTro2Activity) : (Boolean) -> Unit {
    override fun invoke(shown: Boolean) {
        activity.isDialogShowing = shown
    }
}
