/*
 * Shares one document the way shareFileChooser does, but keeps this app's own activities out of
 * the chooser. It builds the same single-file share intent, asks the package manager which
 * activities resolve it, and collects those in this package. On API 24 and above the collected
 * components are attached to the chooser as an array extra. Below that, every other target gets
 * its own LabeledIntent; the first becomes the chooser's base and the rest go in an extra. Any
 * failure while building the chooser falls back to a plain one.
 */
package app.documents.process

import app.core2.AppHelper
import ads2.AdManager as AppOpenAdManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.LabeledIntent
import android.os.Build
import android.os.Parcelable
import androidx.core.content.FileProvider
import app.errors.logException
import app.rating.RatingPrompt
import app.ui2.BaseActivity
import files.FileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import strings.StringDecoder

suspend fun shareFileWithoutSelf(activity: BaseActivity, path: String, title: String) {
    try {
        val file = File(path)

        // A missing file returns silently, before any URI or intent is built.
        if (!file.exists()) return

        val uri = withContext(Dispatchers.IO) {
            FileProvider.getUriForFile(activity, activity.applicationInfo.packageName + StringDecoder.decode("", ""), file)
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

        val chooser: Intent = try {
            // Collect this app's own activities so they are left out of the chooser
            val excluded = ArrayList<ComponentName>()
            val pm = activity.packageManager
            // With flags 0 the list holds every activity that resolves the share intent, including
            // this app's own.
            val resInfo = pm.queryIntentActivities(shareIntent, 0)
            val selfPackage = activity.applicationInfo.packageName

            for (info in resInfo) {
                val ai = info.activityInfo
                // Only entries from this app's package are collected; e.g. if five targets resolve
                // and two are from this package, excluded holds two components.
                if (selfPackage == ai.packageName) {
                    val cn = ComponentName(ai.packageName, ai.name)
                    excluded.add(cn)
                }
            }

            // With nothing to exclude, the else branch below opens the plain chooser.
            if (excluded.isNotEmpty()) {
                // On API 24 and above the excluded components travel as an array extra on the
                // chooser intent itself.
                if (Build.VERSION.SDK_INT >= 24) {
                    val intent = Intent.createChooser(shareIntent, StringDecoder.decode("", ""))
                    intent.putExtra(
                        StringDecoder.decode("", ""),
                        excluded.toTypedArray()
                    )
                    intent
                } else {
                    // Older versions: offer every other target as a labeled intent
                    val pm2 = activity.packageManager
                    // The package manager is queried again, and each component not in excluded
                    // gets its own share intent pinned to that package and activity.
                    val resInfo2 = pm2.queryIntentActivities(shareIntent, 0)
                    val labeled = ArrayList<LabeledIntent>()

                    for (info in resInfo2) {
                        val ai = info.activityInfo
                        val cn = ComponentName(ai.packageName, ai.name)

                        if (!excluded.contains(cn)) {
                            val extraIntent = ProcessFileUtil.buildShareIntent(
                                mimeType, title,
                                arrayListOf(file), arrayListOf(uri)
                            )
                            extraIntent.setPackage(ai.packageName)
                            extraIntent.setComponent(ComponentName(ai.packageName, ai.name))
                            shareIntent.setComponent(
                                ComponentName(
                                    info.activityInfo.packageName, info.activityInfo.name
                                )
                            )
                            // The LabeledIntent carries the target's package, label resource and
                            // icon, so the chooser can show it under its own name.
                            labeled.add(
                                LabeledIntent(
                                    extraIntent, ai.packageName,
                                    info.labelRes, info.icon
                                )
                            )
                        }
                    }

                    if (labeled.isNotEmpty()) {
                        // The first labeled intent becomes the chooser's main intent and is
                        // removed from the list, so it appears once; e.g. with four targets, one
                        // becomes the base and three go into the extra array.
                        val tmp = labeled.removeAt(0)
                        val intent = Intent.createChooser(tmp, StringDecoder.decode("", ""))
                        intent?.putExtra(
                            StringDecoder.decode("", ""),
                            labeled.toTypedArray<Parcelable>()
                        )
                        intent
                    } else {
                        // If every resolved target belonged to this app, the chooser is built from
                        // the unmodified share intent.
                        Intent.createChooser(shareIntent, StringDecoder.decode("", ""))
                    }
                }
            } else {
                Intent.createChooser(shareIntent, StringDecoder.decode("", ""))
            }
        } catch (e: Exception) {
            StringDecoder.decode("", "").logException(e)
            Intent.createChooser(shareIntent, StringDecoder.decode("", ""))
        }

        activity.startActivity(chooser)
        RatingPrompt.factory.getInstance(activity).incrementSkipCount()
        AppOpenAdManager.getInstance(activity).suppressNextAd = true
    } catch (e: Throwable) {
        StringDecoder.decode("", "").logException(e)
    }
}
