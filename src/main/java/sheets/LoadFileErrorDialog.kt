package sheets

import all.documentreader.filereader.office.viewer.R

/**
 * A template save (kind 1 PDF, 0 image) failed after its retries: hands the save's failure
 * callback the message to show, "could not save", whether the heap ran full or not.
 */
class LoadFileErrorDialog(
    private val onFailure: (Int) -> Unit,
    private val heapFull: Boolean,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        onFailure(R.string.save_failed)
        return Unit
    }
}
