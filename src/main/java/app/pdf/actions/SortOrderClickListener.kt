package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity

/** Hears the PDF font size popup open ([kind] 2) and close; on closing the edit bar shows the new state. */
class SortOrderClickListener(private val activity: JaldeTro2Activity, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(showing: Boolean) {
        if (!showing) activity.refreshEditState()
    }
}
