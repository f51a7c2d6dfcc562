/*
 * Dispatches a viewer click by kind. Kind 0 sets a first-run flag and a preference, then toggles
 * the favorite and logs. Kind 1 logs a view with the file category label and starts a button
 * coroutine. Any other kind goes back.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import app.core2.AppHelper
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import app.common.PrefsHelper
import app.util4.CommonUtils
import android.view.View

class ClickActionHandler(
    private val kind: Int,
    private val activity: BaseViewer2Activity
) : (View) -> Unit {

    override fun invoke(v: View) {
        // Kinds other than 0 and 1, negatives included, fall through to back navigation.
        when (kind) {
            0 -> {
                val prefs = PrefStore.provider.get(activity)
                prefs.setFirstRun(true)
                PrefsHelper.putBoolean(PrefsHelper.holder.get(prefs.appContext), PrefStore.prefKey29, true)
                activity.toggleFavorite()
                activity.logOpenEvent(AppHelper.decodeString("", ""))
            }
            1 -> {
                CommonUtils.logView(AppHelper.decodeString("", "") + NotificationTracker.getLabel(activity.fileCategory))
                AppHelper.startCoroutine(activity, null, ButtonClickAction(activity, null))
            }
            else -> activity.onBackPressed()
        }
    }
}
