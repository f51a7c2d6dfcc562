/*
 * Activity base holding the per-screen state that Refreshable.RefreshHelper reads and writes: a
 * main-looper handler, one reusable refresh Runnable, a pending flag and the last refresh time.
 * Lifecycle hooks drive the helper. onCreate adds the activity to the file repository's listeners,
 * onResume runs any refresh deferred while hidden, and onDestroy removes the listener and clears
 * StorageHelper.dirsChecked.
 */
package timer.refresh

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.storage5.StorageAccessActivity
import app.storage3.StorageHelper
import app.viewer.base.ActionRunnable

abstract class BaseTimedActivity : StorageAccessActivity(), Refreshable {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Built once and reused, so RefreshHelper.schedule can cancel an earlier post of this same
     * instance before posting again.
     */
    private val task: Runnable = ActionRunnable(this, 9)

    private var pending: Boolean = false

    private var lastTick: Long = 0

    override fun showFallback() {}

    final override fun isForeground(): Boolean {
        return this.isResumed
    }

    private val handler: Handler = Handler(Looper.getMainLooper())

    final override fun getRefreshTask(): Runnable {
        return this.task
    }

    final override fun setPending(pending: Boolean) {
        this.pending = pending
    }

    final override fun isPending(): Boolean {
        return this.pending
    }

    final override fun getLastTick(): Long {
        return this.lastTick
    }

    final override fun setLastTick(tick: Long) {
        this.lastTick = tick
    }

    final override fun getHandler(): Handler {
        return this.handler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Refreshable.RefreshHelper.register(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Refreshable.RefreshHelper.unregister(this, this)
        StorageHelper.dirsChecked = false
    }

    override fun onResume() {
        super.onResume()
        Refreshable.RefreshHelper.onResumeRefresh(this, this)
    }

    final override fun scheduleRefresh() {
        Refreshable.RefreshHelper.refreshOrSchedule(this)
    }

    /**
     * A tick arriving while not resumed is dropped but remembered through pending; onResumeRefresh
     * then schedules a refresh.
     */
    final override fun onTick(tick: Int) {
        if (this.isForeground()) {
            this.dispatch(tick)
        } else {
            this.pending = true
        }
    }
}
