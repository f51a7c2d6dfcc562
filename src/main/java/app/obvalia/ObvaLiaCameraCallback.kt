/*
 * Acts as a one-argument callback bound to an ObvaLiaActivity. With actionType 0 it records an
 * action and calls animateToolbar with false. With any other value it records an action and opens
 * TakePhotoActivity with the activity's sourceType. The argument is only cast to a nullable View.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.view.View
import app.core2.AppHelper

class ObvaLiaCameraCallback(val activity: ObvaLiaActivity, val actionType: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        val act = activity
        when (actionType) {
            0 -> {
                val v = arg as View?
                act.trackAction(AppHelper.decodeString("", ""))
                ObvaLiaActivity.animateToolbar(act, false, 3)
            }

            else -> {
                val v = arg as View?
                act.trackAction(AppHelper.decodeString("", ""))
                TakePhotoActivity.start(act, act.sourceType, 2)
            }
        }
    }

}
