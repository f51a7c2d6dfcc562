/*
 * Edge-to-edge activity base wired to Refreshable.RefreshHelper in the same way as
 * BaseTimedActivity. It keeps its own handler on the main looper, a DispatchTask as the reusable
 * refresh Runnable, a pending flag and the last refresh time. onCreate registers the activity as a
 * repository listener, onResume turns a pending flag into a scheduled refresh, and onDestroy
 * unregisters it and resets StorageHelper.dirsChecked. The foreground test is isResumed, so ticks
 * and refresh requests arriving while paused are deferred, not run.
 */
package timer.refresh

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.base.EdgeToEdgeActivity
import app.dispatch.DispatchTask
import app.storage3.StorageHelper

abstract class TimedActivity : EdgeToEdgeActivity(), Refreshable {
    private var lastTick = 0L
    private var pending = false

    companion object {
        const val DEFAULT_FLAG = 0
    }

    final override fun isForeground(): Boolean {
        return this.isResumed
    }

    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * One instance for the activity's life; schedule cancels it by identity before posting it
     * again.
     */
    private val task: Runnable = DispatchTask(this, 6)

    final override fun isPending(): Boolean {
        return this.pending
    }

    final override fun setPending(pending: Boolean) {
        this.pending = pending
    }

    final override fun getHandler(): Handler {
        return this.handler
    }

    final override fun getRefreshTask(): Runnable {
        return this.task
    }

    final override fun setLastTick(time: Long) {
        this.lastTick = time
    }

    @SuppressLint(value = ["MissingSuperCall"])
    final override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Registration happens once per created instance; the helper's contains check also stops
        // duplicates.
        Refreshable.RefreshHelper.register(this, this)
    }

    final override fun getLastTick(): Long {
        return this.lastTick
    }

    @SuppressLint(value = ["MissingSuperCall"])
    override fun onDestroy() {
        super.onDestroy()
        Refreshable.RefreshHelper.unregister(this, this)
        // Reset on every destroy, including configuration changes, so the next screen checks the
        // directories again.
        StorageHelper.dirsChecked = false
    }

    @SuppressLint(value = ["MissingSuperCall"])
    override fun onResume() {
        super.onResume()
        Refreshable.RefreshHelper.onResumeRefresh(this, this)
    }

    final override fun scheduleRefresh() {
        Refreshable.RefreshHelper.refreshOrSchedule(this)
    }

    /**
     * Only a resumed activity dispatches; otherwise the tick is turned into a pending refresh for
     * onResume.
     */
    final override fun onTick(tick: Int) {
        if (this.isForeground()) {
            this.dispatch(tick)
        } else {
            this.setPending(true)
        }
    }
}
