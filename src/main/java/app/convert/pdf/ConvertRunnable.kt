/*
 * Kind 0 appends a path to a BaseDocActivity's list. Kind 2 hands a CropItem to the
 * ReaderStateHolder's listener, if one is set. Every other kind completes an ImageToPdfTask.
 */
package app.convert.pdf

import app.core2.AppHelper
import app.imageconvert.ImageToPdfTask
import app.photo.ReaderStateHolder
import app.scan.adjust.CropItem
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale
import java.util.concurrent.CountDownLatch
import app.text.StringCodec

// Runs one of several posted actions, chosen by kind.
class ConvertRunnable(private val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as BaseDocActivity).filePaths.add(arg as String)
            2 -> (target as ReaderStateHolder).listener?.onDocumentLoaded(arg as CropItem)
            else -> {
                val job = target as ImageToPdfTask
                val activity = job.activity
                // The task may have lost its activity already. It is detached below in every case,
                // so a later run of this kind does nothing.
                if (activity != null) {
                    val file: String = (arg as String?) ?: ""
                    activity.progressDialog.stop()
                    app.ui.AppHelper.setTrackingEnabled(false)
                    val f = File(file)
                    // The finish job starts only for an existing file whose lowercased extension
                    // equals the decoded value. Otherwise only the dialog stops and tracking is
                    // turned off.
                    if (f.exists() && f.extension.lowercase(Locale.getDefault()) == StringCodec.decode("", "")) {
                        activity.launch { ConvertFinishJob(activity, file, f)() }
                    }
                }
                job.activity = null
            }
        }
    }
}
