package app.tasks4

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.errors.TaskException
import app.messaging.MessageCallbackHolder
import app.ui.ProgressOverlay
import com.google.android.gms.common.api.internal.zap
import com.google.android.gms.common.api.internal.zzd
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.Serializable
import java.util.HashMap
import kotlin.jvm.internal.Ref

class TaskRunnable(
    val mTaskId: Int,
    val primary: Any?,
    val secondary: Any?,
    val extra: Any?,
) : Runnable {

    constructor(secondary: Any?, extra: Serializable?, primary: Any?, taskId: Int) :
        this(taskId, primary, secondary, extra)

    override fun run() {
        when (mTaskId) {
            0 -> {
                val dialog = secondary as ItemDialog
                val dataList = HashMap<String?, AdRequest2>()
                val keys = extra as ArrayList<String>
                val completionSource = primary as TaskCompletionSource<AdRequestBatch>
                try {
                    var requestSize = 0L
                    for (entryPointName in keys) {
                        val adRequest: AdRequest2 = dialog.fetchRequest(1, entryPointName)
                        requestSize += adRequest.size
                        dataList[entryPointName] = adRequest
                    }
                    for (key in keys) {
                        val request = ItemDialog.requestCounter.getAndIncrement()
                        dialog.updateRequest(request, 1, key)
                        dialog.updateRequest(request, 2, key)
                        dialog.updateRequest(request, 3, key)
                    }
                    completionSource.b(AdRequestBatch(requestSize, dataList))
                } catch (e: TaskException) {
                    completionSource.a(e)
                }
            }
            1 -> {
                val listener = (primary as MessageCallbackHolder).callback
                listener.onPostMessage(secondary as String?, extra as Bundle?)
            }

            2 -> {
                val requestWithBundle = primary as zzd
                val callback = secondary as zap
                val status: Int = requestWithBundle.X
                if (status > 0) {
                    val data = requestWithBundle.Y
                    callback.e(data?.getBundle(extra as String?))
                }
                if (requestWithBundle.X >= 2) {
                    callback.i()
                }
                if (requestWithBundle.X >= 3) {
                    callback.g()
                }
                if (requestWithBundle.X >= 4) {
                    callback.j()
                }
                if (requestWithBundle.X >= 5) {
                    callback.f()
                }
            }

            else -> {
                (secondary as Ref.ObjectRef<*>).element?.let {
                    (it as ProgressBar).clearAnimation()
                }
                val overlayView = (extra as Ref.ObjectRef<*>).element as View?
                (primary as ProgressOverlay.Host).container.removeView(overlayView)
            }
        }
    }
}
