/*
 * Receives one result value and handles it according to `opcode`. Opcode 0 applies a finished
 * rename to the viewer activity. Any other opcode reacts to a successful feedback step by posting
 * a dispatcher onto the window's decor view. The owner and arguments are cast per branch, so they
 * must match the opcode.
 */
package app.dispatch2

import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.net.Uri
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import app.base.EdgeToEdgeActivity
import app.concurrent.AppExecutors
import android.app.Activity
import app.core2.AppHelper
import app.dialog.RunnableDispatcher
import app.model.FileItem
import app.pages.decor.ToastUtils
import app.storage3.StorageHelper

class ResultCallback(val owner: Activity, val arg: Any?, val arg2: Any?, val opcode: Int) :
    (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when(opcode){
            0 -> {
                val activity = owner as JaldeTro2Activity
                val fileItem = arg as FileItem
                val newName = arg2 as String
                val success = p1 as Boolean
                // On success the title, URI, path, name and intent extra all switch to the renamed
                // file's path, so later reads of the intent see the new location.
                if (success) {
                    activity.titleView?.text = fileItem.name
                    activity.fileUri = Uri.parse(fileItem.path)
                    activity.filePath = fileItem.path
                    activity.fileName = newName
                    activity.intent.putExtra(AppHelper.decodeString("", ""), fileItem.path)
                    activity.onPageReady()
                    val executorService = AppExecutors.getInstance(activity.applicationContext).executor
                    // The refresh task runs on the app executor rather than the calling thread.
                    executorService.execute(WrapperRefreshTask(3, activity))
                }else{
                    ToastUtils.showResultToast(activity, false, true)
                    // Clearing the flag undoes the value LifecycleAction set before the rename
                    // started.
                    StorageHelper.dirsChecked = false
                }
            }
            else -> {
                val isSuccess = p1 as Boolean
                // Nothing happens when the result is false. On success the dispatcher is posted so
                // that it runs on the UI thread after the current frame.
                if(isSuccess){
                    (owner as All2RateFeedbackActivity).window.decorView.post(RunnableDispatcher(5,arg as NestedScrollView,arg2 as AppCompatEditText))
                }
            }
        }

        return Unit
    }
}
