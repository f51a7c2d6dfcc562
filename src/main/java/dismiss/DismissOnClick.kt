package dismiss

import android.app.Activity
import android.view.View

/** Closes the screen that shows [owner] (a debug settings row's close action). */
class DismissOnClick(val owner: Any, val host: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!host.isFinishing) host.finish()
    }
}
