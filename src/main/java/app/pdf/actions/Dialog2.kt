package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import dratetro.SaveCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import util.AppExecutors

/**
 * The save dialog's answer to the edit bar's save (JaldeTroClickListener2): [kind] 1 markup, 2 ink,
 * 3 text editing. Answer 1 saves: the drawn ink goes to the core, [SavePdfTask] writes the file off
 * the main thread, [JaldeTroResultHandler] ends editing with its result and [EditResultCallback]
 * tells the user of it.
 */
class Dialog2(private val activity: JaldeTro2Activity, private val kind: Int) : (Int) -> Unit {
    override fun invoke(answer: Int) {
        if (answer != 1) return
        activity.readerView?.saveDraw()
        val status = Ref.ObjectRef<Any?>().apply { element = AtomicInteger(0) }
        val result = EditResultCallback(Ref.IntRef(), AtomicBoolean(false), 0, kind, activity)
        // the save's result (1 saved) goes to the viewer's result handler: editing ends either way
        val callback = object : SaveCallback {
            override fun onResult(resultFilePath: String?) {
                activity.isSaving = false
                JaldeTroResultHandler(activity, 3).invoke(1)
                result(true, 0)
            }

            override fun onError(e: Exception) {
                activity.isSaving = false
                JaldeTroResultHandler(activity, 3).invoke(0)
                result(false, (status.element as AtomicInteger).get())
            }
        }
        // after the ink task on the same single thread, so the strokes are in the core when it saves
        AppExecutors.getInstance(activity).executor.execute(
            SavePdfTask(null, Ref.ObjectRef(), activity, Ref.ObjectRef(), status, kind, AtomicBoolean(false), 0, callback)
        )
    }
}
