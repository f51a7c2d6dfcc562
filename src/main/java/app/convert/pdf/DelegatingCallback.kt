/*
 * Adapts one stored target to two callback roles: as a LiveData observer it unpacks a (flag,
 * documents, Long) Triple for the image-to-PDF chooser activity, and as an activity-result
 * callback it passes the result to the target called as a function. Each role casts the target to
 * the type it needs.
 */
package app.convert.pdf

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import android.content.Context
import android.view.Display

/**
 * Implements multiple callback/listener interfaces, delegating to a stored target.
 */
class DelegatingCallback(
    val target: Any,
    val kind: Int
) : androidx.lifecycle.Observer<Any?>,
    androidx.activity.result.ActivityResultCallback<Any?> {

    override fun onChanged(o: Any?) {
        val result = o as Triple<*, *, *>
        val z = result.first as Boolean
        val docs = result.second as List<*>
        val callbackParam = result.third as Long
        val activity = target as ImgToPDFChooseActivity
        // A false flag only marks the chooser for reloading; a true flag hands the Long and the
        // list to loadFiles.
        if (!z) {
            activity.needsReload = true
        } else {
            activity.loadFiles(callbackParam, docs)
        }
    }

    override fun onActivityResult(o: Any?) {
        (target as (Any?) -> Any?).invoke(o)
    }


}
