package tasks

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import java.io.File

/** Ends a template export on the main thread: the loading view goes and [onName] gets the saved file's path. */
class ExportResultTask(
    private val activity: TemplateEditorActivity,
    private val onName: (String) -> Unit,
    private val file: File,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        activity.setLoadingVisible(false)
        onName(file.absolutePath)
    }
}
