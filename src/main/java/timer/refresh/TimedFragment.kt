/*
 * Fragment base for throttled refreshes, sharing Refreshable.RefreshHelper with the activity bases
 * but tied to the view lifecycle. The fragment registers as a repository listener in onCreateView
 * and unregisters in onDestroyView. Both steps are skipped when the fragment is not attached to an
 * activity. Foreground means isVisibleToUser, not resumed, so a refresh deferred while hidden is
 * replayed from onShown. Ticks and requests that arrive while not visible only set pending.
 */
package timer.refresh

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.storage3.StorageHelper
import app.tasks2.DelayedPostRunnable
import app.ui2.BaseFragment

abstract class TimedFragment : BaseFragment(), Refreshable {

    private var pending = false

    private var lastTick: Long = 0L

    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Reused across posts so that RefreshHelper.schedule can cancel the earlier post of this
     * instance.
     */
    private val refreshTask: Runnable = DelayedPostRunnable(this, 4)

    final override fun isPending(): Boolean {
        return pending
    }

    final override fun setPending(pending: Boolean) {
        this.pending = pending
    }

    final override fun getHandler(): Handler {
        return handler
    }

    final override fun getRefreshTask(): Runnable {
        return refreshTask
    }

    final override fun setLastTick(tick: Long) {
        lastTick = tick
    }

    /**
     * Uses the fragment's own activity, not host, and does nothing if the fragment is detached.
     */
    override fun onShown(host: FragmentActivity) {
        val activity = this.activity
        if (activity != null) {
            Refreshable.RefreshHelper.onResumeRefresh(this, activity)
        }
    }

    /**
     * onCreateView can run several times for one fragment; the contains check in register keeps a
     * single listener entry.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = this.activity
        if (activity != null) {
            Refreshable.RefreshHelper.register(this, activity)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    final override fun getLastTick(): Long {
        return lastTick
    }

    final override fun scheduleRefresh() {
        Refreshable.RefreshHelper.refreshOrSchedule(this)
    }

    final override fun onTick(tick: Int) {
        if (isForeground()) {
            dispatch(tick)
        } else {
            setPending(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val activity = this.activity
        if (activity != null) {
            Refreshable.RefreshHelper.unregister(this, activity)
            // Unlike the activity bases, the flag stays untouched when the fragment has already
            // lost its activity.
            StorageHelper.dirsChecked = false
        }
    }

    /**
     * Visibility to the user, not the resumed state, decides whether ticks dispatch or wait.
     */
    final override fun isForeground(): Boolean {
        return this.isVisibleToUser
    }

}
