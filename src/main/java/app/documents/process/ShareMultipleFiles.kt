/*
 * Shares one or more FileItem entries. Each item becomes a content URI on the IO dispatcher. One
 * URI produces a typed single-file intent, and any other count produces one intent carrying the
 * whole URI list. Items that FileManagerRepo marks as default files are looked up by name in the
 * repo's storage directory rather than by their own path. Multi-file shares are refused when the
 * URIs are too large in total.
 */
package app.documents.process

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import ads2.AdManager as AppOpenAdManager
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import app.errors.logException
import app.filedata.FileManagerRepo
import app.rating.RatingPrompt
import app.ui2.BaseActivity
import files.FileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import strings.StringDecoder

suspend fun shareMultipleFiles(activity: BaseActivity, files: ArrayList<FileItem>, title: String) {
    try {
        val uris = withContext(Dispatchers.IO) {
            files.mapTo(ArrayList<Uri>(files.size)) { item ->
                FileManagerRepo.getInstance(activity)
                // For a default file, only a non-empty copy with the same fileName under
                // getStorageDir() is taken; other items use toFile().
                val file = if (FileManagerRepo.isDefaultFile(item.path)) {
                    val possibleFile = File(FileManagerRepo.getInstance(activity).getStorageDir(), item.fileName)
                    if (possibleFile.exists() && possibleFile.length() > 0) possibleFile
                    else File("")
                } else item.toFile()

                FileProvider.getUriForFile(activity, activity.applicationInfo.packageName + StringDecoder.decode("", ""), file)
            }
        }

        val intent = Intent()
        // Exactly one URI takes this branch, with its MIME type from the first item's fileType;
        // zero or several URIs take the list branch.
        if (uris.size == 1) {
            intent.apply {
                action = StringDecoder.decode("", "")
                val mimeType = when (files.first().fileType) {
                    1 -> "application/pdf"
                    2 -> "application/msword"
                    3 -> "application/vnd.ms-excel"
                    4 -> "application/vnd.ms-powerpoint"
                    5 -> "text/plain"
                    6 -> "image/*"
                    7 -> "application/rtf"
                    else -> "*/*"
                }

                type = mimeType
                putExtra(StringDecoder.decode("", ""), uris.first())
                putExtra(StringDecoder.decode("", ""), files.first().fileName)
                putExtra(StringDecoder.decode("", ""), title)
            }
        } else {
            // Refuse when the URIs together would be too large for one intent
            if (uris.sumOf { it.toString().toByteArray().size } > 72880) {
                Toast.makeText(activity, R.string.size_limit_error, Toast.LENGTH_LONG).show()
                return
            }

            intent.apply {
                action = StringDecoder.decode("", "")
                // The list branch sets one decoded type for all files instead of a per-file MIME
                // type.
                type = StringDecoder.decode("", "")
                putParcelableArrayListExtra(StringDecoder.decode("", ""), uris)
            }
        }

        // Both branches share these flags, so the receiving app can read every URI in the intent.
        intent.apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        activity.startActivity(Intent.createChooser(intent, StringDecoder.decode("", "")))
        // Reached only after startActivity succeeds; the size-limit return above skips both calls.
        RatingPrompt.factory.getInstance(activity).incrementSkipCount()
        AppOpenAdManager.getInstance(activity).suppressNextAd = true
    } catch (e: Throwable) {
        StringDecoder.decode("", "").logException(e)
    }
}
