/*
 * Listens to the conversion of one file for a BeldeRaActivity and turns its events into activity
 * state. Progress is posted to the main thread through the activity's handler. onStart sets status
 * 3 and scans the file. It then moves to the IO dispatcher to update the file's repository entry,
 * copy the file with MediaCopier and log the elapsed time, and finally queues a LifecycleAction
 * carrying the copy result on the main thread. onFinish and onStageChanged reset the same three
 * global flags and clear any queued action, and onStageChanged also sets the result and status
 * from the stage.
 */
package app.beldera

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import app.ui.dialogs.MessageDialog
import app.featureloader.callback.FeatureLoadListener
import app.core2.AppHelper
import app.dispatch2.LifecycleAction
import loadfile.FileRepoState
import app.media.MediaCopier
import app.log.Logger2
import render.RenderConfig
import app.helpers.FeatureFlags
import app.storage3.StorageHelper
import kotlin.jvm.internal.Ref
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.codec.StringCodec

class ConvertCallback(
    val activity: BeldeRaActivity,
    val file: File,
    val startTime: Long
) : FeatureLoadListener {
    override fun onProgress(progress: Int) {
        activity.handler.post { activity.updateProgress(progress) }
    }

    override fun onStart() {
        RenderConfig.isConverting = false
        FeatureFlags.enabled = true
        BeldeRaActivity.setStatus(activity, 3, activity.convertState)
        PdfHelper.getInstance().scanFiles(activity.applicationContext, arrayListOf(file.absolutePath))
        // A mutable holder carries the copy result into the queued action; it starts with a
        // non-null pair so element is never null.
        val result = Ref.ObjectRef<Pair<Boolean, String>>()
        result.element = Pair(false, "")
        activity.launch(Dispatchers.IO) {
            // A file with no repository entry is skipped; an existing entry is updated with true.
            val fileEntry = FileRepoState.getInstance(activity).findByFile(file)
            if (fileEntry != null) {
                FileRepoState.getInstance(activity).update(fileEntry, true)
            }
            withContext(Dispatchers.Main) {
                StorageHelper.dirsChecked = false
            }
            val info = MediaCopier.copy(
                activity,
                file.absolutePath,
                ""
            )
            result.element = info
            // Milliseconds since the startTime passed to the constructor.
            val currentTime = System.currentTimeMillis() - startTime
            Logger2.log(StringCodec.decodeString("", "") + currentTime)
            withContext(Dispatchers.Main) {
                activity.setPendingAction(
                    LifecycleAction(
                        activity,
                        file,
                        result,
                        2
                    )
                )
            }
        }
    }

    override fun onFinish() {
        RenderConfig.isConverting = false
        FeatureFlags.enabled = true
        StorageHelper.dirsChecked = false
        activity.setPendingAction(null)
    }

    override fun onStageChanged(stage: Int) {
        RenderConfig.isConverting = false
        FeatureFlags.enabled = true
        StorageHelper.dirsChecked = false
        activity.setPendingAction(null)
        // Stage 1 sets result 1 and status 1. Stage 2 shows a failure dialog and sets status 2
        // without touching the result. Any other stage, such as 0 or 3, sets result 0 and status
        // 0.
        if (stage != 1) {
            if (stage != 2) {
                BeldeRaActivity.setResult(activity, 0)
                BeldeRaActivity.setStatus(activity, 0, activity.convertState)
            } else {
                MessageDialog.Builder.create(
                    activity,
                    activity.getString(R.string.dialog_fail_title),
                    activity.getString(R.string.convert_failure_exception),
                    activity.getString(R.string.all_word_ok)
                ).show()

                BeldeRaActivity.setStatus(activity, 2, activity.convertState)
            }
        } else {
            BeldeRaActivity.setResult(activity, 1)
            BeldeRaActivity.setStatus(activity, 1, activity.convertState)
        }
    }
}
