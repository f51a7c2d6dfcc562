/*
 * Polls for storage access every half second, after a first half-second wait: all-files access on
 * API 30 and up, PermissionUtils otherwise. Once access is granted it cancels permissionJob and
 * relaunches TemplateEditorActivity with the current template fields.
 */
package all.documentreader.filereader.office.viewer.pages

import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import kotlinx.coroutines.delay

suspend fun TemplateEditorActivity.autoCheckPermission() {
    delay(500)
    // The loop has no exit of its own and stops only through cancellation, which takes effect at a
    // delay.
    repeat(Integer.MAX_VALUE) {
        val isPermitted = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }
        if (isPermitted) {
            permissionJob?.cancel(null)
            TemplateEditorActivity.launch(
                this,
                templateId,
                isVip == true,
                templateType,
                templateTypeName,
                true
            )
        }
        delay(500)
    }
}
