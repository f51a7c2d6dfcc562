/*
 * Handles a click on the open action of the template editor. It logs the current template type
 * when it is one of four known values and dismisses the activity's dialog. If the file at path
 * exists, it opens it through ProcessFileUtil; otherwise it shows an icon toast and stops.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import androidx.appcompat.widget.AppCompatTextView
import app.core2.AppHelper
import app.pages.decor.ToastUtils
import app.util4.CommonUtils
import app.documents.process.ProcessFileUtil
import java.io.File

class FileOpenCallback(
    val activity: TemplateEditorActivity,
    val path: String,
    val pickMode: Boolean,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val tvOpen = p1 as AppCompatTextView
        val activity2 = this.activity
        val type = activity2.templateType
        var name = ""
        // Template types 1 to 4 each choose a name; any other type leaves name empty, so the
        // logging step below is skipped.
        if (type == 1) name = AppHelper.decodeString("", "")
        else if (type == 2) name = AppHelper.decodeString("", "")
        else if (type == 3) name = AppHelper.decodeString("", "")
        else if (type == 4) name = AppHelper.decodeString("", "")
        if (name.isNotEmpty()) CommonUtils.logTemplate(
            AppHelper.decodeString("", "") + name,
        )
        // The dialog is dismissed before the existence check, so it closes even when the file
        // turns out to be missing.
        activity2.dismissDialog()
        val p = this.path
        if (!File(p).exists()) {
            ToastUtils.showIconToast(
                activity2,
                activity2.getString(2131755386),
                2131166121,
            )
            return
        }
        // pickMode only changes the integer passed to openFileByPath: 42 when true, 43 otherwise.
        if (this.pickMode) ProcessFileUtil.openFileByPath(activity2, p, 42, false)
        else ProcessFileUtil.openFileByPath(activity2, p, 43, false)
    }
}
