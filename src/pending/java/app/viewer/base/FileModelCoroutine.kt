package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import app.core2.AppHelper
import model.FileItem
import process.FileModelLoader
import report.FirebaseExHelper

class FileModelCoroutine(val activity: BaseViewer2Activity) {
    suspend operator fun invoke(): FileItem? {
        val uri = activity.fileUri ?: return null
        return try {
            FileModelLoader.get(activity, uri, null).first
        } catch (t: Throwable) {
            FirebaseExHelper.logException(AppHelper.decodeString("", ""), t)
            null
        }
    }
}
