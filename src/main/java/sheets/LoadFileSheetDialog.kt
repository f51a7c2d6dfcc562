package sheets

import all.documentreader.filereader.office.viewer.R

/**
 * A template save (kind 1 PDF, 0 image) stopped on a full storage: hands the save's failure
 * callback the message to show.
 */
class LoadFileSheetDialog(private val onFailure: (Int) -> Unit, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        onFailure(R.string.main_space_not_enough)
        return Unit
    }
}
