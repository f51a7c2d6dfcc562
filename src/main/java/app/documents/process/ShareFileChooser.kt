/*
 * Shares one document through the system chooser. It returns early if the file is missing, turns
 * the path into a content URI with FileProvider on the IO dispatcher, picks a MIME type from the
 * file-type code, and starts a chooser that grants read access. After a successful launch it bumps
 * the rating prompt's skip count and sets the ad manager's suppressNextAd. Any Throwable is logged
 * and swallowed.
 */
package app.documents.process

import app.core2.AppHelper
import ads2.AdManager as AppOpenAdManager
import android.content.Intent
import androidx.core.content.FileProvider
import app.errors.logException
import app.rating.RatingPrompt
import app.viewer.base.BaseViewer2Activity
import files.FileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import strings.StringDecoder

suspend fun shareFileChooser(activity: BaseViewer2Activity, path: String, title: String) {
    try {
        val file = File(path)
        // A missing file ends the call silently, with no chooser and no log entry.
        if (!file.exists()) return

        // The authority is the package name plus a decoded suffix; FileProvider throws if it does
        // not match a declared provider, and that is logged by the outer catch.
        val uri = withContext(Dispatchers.IO) {
            val authority = activity.applicationInfo.packageName
            FileProvider.getUriForFile(activity, authority + StringDecoder.decode("", ""), file)
        }

        val fileType = FileItem.getFileType(file.name)
        val mimeType = when (fileType) {
            1 -> "application/pdf"
            2 -> "application/msword"
            3 -> "application/vnd.ms-excel"
            4 -> "application/vnd.ms-powerpoint"
            5 -> "text/plain"
            6 -> "image/*"
            7 -> "application/rtf"
            else -> "*/*"
        }

        val shareIntent = Intent().apply {
            action = StringDecoder.decode("", "")
            type = mimeType
            putExtra(StringDecoder.decode("", ""), uri)
            putExtra(StringDecoder.decode("", ""), file.name)
            putExtra(StringDecoder.decode("", ""), title)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        activity.startActivity(Intent.createChooser(shareIntent, StringDecoder.decode("", "")))
        // These two calls run only when startActivity returns without throwing.
        RatingPrompt.factory.getInstance(activity).incrementSkipCount()
        AppOpenAdManager.getInstance(activity).suppressNextAd = true
    } catch (e: Throwable) {
        StringDecoder.decode("", "").logException(e)
    }
}
