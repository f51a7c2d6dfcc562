/*
 * Resolves the activity's file URI to a FileItem, taken as the first element of resolveFilePath's
 * result. It returns null when there is no URI, or when resolving throws, after the error is
 * logged.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import core.AppHelper
import model.FileItem
import app.documents.process.ProcessFileUtil
import app.errors.AppHelper as FirebaseExHelper

class FileModelCoroutine(val activity: BaseViewer2Activity) {
    suspend operator fun invoke(): FileItem? {
        val uri = activity.fileUri ?: return null
        return try {
            ProcessFileUtil.resolveFilePath(activity, uri, null).first
        } catch (t: Throwable) {
            FirebaseExHelper.logException(AppHelper.decodeString("", ""), t)
            null
        }
    }
}
