/*
 * Runs one of two debug actions, chosen by the constructor used. Action 0 opens a timestamp picker
 * seeded from the stored time. Action 1 passes two built file items to the adapter's loader.
 */
package app.debug.listeners

import actions.HolderRunnable
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.View
import app.common.PrefsHelper
import dialogs.TimestampDialogFragment
import app.filedata.FileManagerRepo
import app.filedata.PrefStore

class FragmentClickListener private constructor(
    private val actionId: Int,
    private val activity: DebActivity,
    private val holder: DebugPanelAdapter
) : View.OnClickListener {

    // The argument order selects the action: activity first runs action 1, holder first runs action 0
    constructor(activity: DebActivity, holder: DebugPanelAdapter) : this(1, activity, holder)

    constructor(holder: DebugPanelAdapter, activity: DebActivity) : this(0, activity, holder)

    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val prefStore = PrefStore.getInstance(activity)
                // The preference is read only when nothing is cached yet, and the result fills the
                // cache for later clicks. A missing key yields 0.
                if (prefStore.cachedTime == null) {
                    prefStore.cachedTime = PrefsHelper.getInstance(prefStore.context).getLong(PrefStore.TIMESTAMP_KEY, 0L)
                }
                val savedTime = prefStore.cachedTime ?: 0L
                val fragment = TimestampDialogFragment()
                // A stored value of 0 or less leaves the fragment's own default start time in
                // place.
                if (savedTime > 0L) {
                    fragment.startTime = savedTime
                }
                // The fragment is stored on the adapter before it is shown and before the
                // HolderRunnable for the same adapter is posted 2000 ms later.
                holder.timestampFragment = fragment
                fragment.showDialog(activity.supportFragmentManager)
                view.postDelayed(HolderRunnable(holder, 22), 2000L)
            }
            else -> {
                val items = listOf(
                    FileManagerRepo.getInstance(activity).buildItem(1),
                    FileManagerRepo.getInstance(activity).buildItem(2)
                )
                holder.loader.showFiles(items, false)
            }
        }
    }
}
