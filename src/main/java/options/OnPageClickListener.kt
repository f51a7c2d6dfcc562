package options

import all.documentreader.filereader.office.viewer.organize.PDFPageOrganizeActivity
import model.ColorOption

/** A tap on the page colour list: the screen takes the colour at that place. */
class OnPageClickListener(val activity: PDFPageOrganizeActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        ColorOption.entries.getOrNull(position)?.let { activity.onPageColorChosen(it) }
    }
}
