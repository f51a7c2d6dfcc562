package app.work.dao

/** A dialog's listener that is told when the dialog goes away (WorkDatabaseHelper.dismiss). */
interface ConfirmDialog {
    fun dismiss()
}

/** The result line that the scan screen shows after a reload (WorkDatabaseHelper.reload). */
internal fun all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity.updateResult(message: String) {
    trackAction(message)
}
