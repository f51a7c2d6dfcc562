package fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import utils.ViewClickUtils

/** Remembers which page of the main screen is shown, and logs each change. */
class FragmentTracker {
    companion object {
        @JvmField var current: String? = null

        fun track(fragment: Fragment, activity: FragmentActivity) {
            val name = fragment.javaClass.simpleName
            if (name == current || activity.isFinishing) return
            current = name
            ViewClickUtils.logPageEvent(name)
        }
    }
}
