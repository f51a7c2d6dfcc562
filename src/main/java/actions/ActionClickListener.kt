package actions

import android.app.Activity
import android.view.View

/** A debug settings row's header: shows the settings again from their stored values. */
class ActionClickListener(val host: Activity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!host.isFinishing) host.recreate()
    }
}
