package all.documentreader.filereader.office.viewer.debug

import android.app.Activity
import android.view.View
import util.ViewUtils

/** Whether the screen shows a navigation bar (gesture navigation leaves a bar of zero height). */
fun ViewUtils.hasNavBar(activity: Activity): Boolean {
    val decor = activity.window?.decorView ?: return false
    val insets = androidx.core.view.ViewCompat.getRootWindowInsets(decor) ?: return false
    return insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars()).bottom > 0 &&
        decor.visibility == View.VISIBLE
}
