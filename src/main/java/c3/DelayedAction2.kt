package c3

import androidx.fragment.app.FragmentActivity
import app.filelist.actions.AllFilesFragment

/** Delayed step of the home list, by [kind]: 17, after the list came back to the front, checks whether the storage hint is due. */
class DelayedAction2(private val kind: Int, private val target: Any?, private val activity: FragmentActivity) : Runnable {
    override fun run() {
        when (kind) {
            17 -> {
                val fragment = target as AllFilesFragment
                if (fragment.activity === activity) fragment.checkPermissionHint()
            }
        }
    }
}
