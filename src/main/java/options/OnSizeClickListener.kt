package options

import all.documentreader.filereader.office.viewer.organize.PDFPageOrganizeActivity
import model.PageSize

/** A tap on the page size list: the screen takes the size at that place. */
class OnSizeClickListener(val activity: PDFPageOrganizeActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        PageSize.entries.getOrNull(position)?.let { activity.onPageSizeChosen(it) }
    }
}
