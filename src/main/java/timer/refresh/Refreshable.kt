/*
 * Shared, throttled refresh logic for screens that listen to the file repository. Implementers
 * only store state: a handler, a reusable refresh Runnable, a pending flag and the last refresh
 * time. RefreshHelper decides when to post that Runnable from this state. A request from a screen
 * in the foreground posts it after one second if over three seconds have passed since the last
 * refresh. Otherwise it is posted after what is left of the three seconds, but never under 300 ms.
 * A request from a hidden screen only sets pending, and the resume path later turns that flag into
 * a post.
 */
package timer.refresh

import android.os.Build
import android.os.Environment
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import timing.Logger2
import app.common.PermissionUtils
import app.fileloader.ActiveRefreshCoroutine
import app.fileloader.ActiveRefreshStepsCoroutine
import i1.LoadFileListener
import androidx.appcompat.app.lf.BaseLoadFileRepo as FileRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo as FileRepoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job

interface Refreshable : RefreshCallback, LoadFileListener {
    /** A stage of the file index's load ended: a refresh is asked for, throttled as below. */
    override fun onLoadFinished(type: Int) = RefreshHelper.refreshOrSchedule(this)

    /**
     * Same throttled path as onLoadFinished.
     */
    override fun refreshData() = RefreshHelper.refreshOrSchedule(this)

    fun getRefreshTask(): Runnable

    fun setPending(pending: Boolean)

    fun getLastTick(): Long

    fun dispatch(tick: Int)

    fun postRefresh()

    fun setLastTick(tick: Long)

    fun isForeground(): Boolean

    fun getHandler(): Handler

    fun isPending(): Boolean

    /**
     * Each time read here goes through Logger2.lastTimestamp and is forced strictly above the
     * previous one. Two reads in the same millisecond therefore still differ, e.g. last 5000 and
     * clock 5000 gives 5001.
     */
    object RefreshHelper {
        fun register(target: Refreshable, activity: FragmentActivity) {
            val cache: FileRepo? = FileRepoManager.instance
            if (cache != null) {
                val items: ArrayList<LoadFileListener> = cache.listeners
                synchronized(items) {
                    // The listener list is locked on itself; the contains check keeps a screen
                    // from being added twice when register runs more than once. With no repository
                    // instance nothing is registered.
                    if (items.contains(target)) return
                    items.add(target)
                }
            }
        }

        fun unregister(target: Refreshable, activity: FragmentActivity) {
            val cache: FileRepo? = FileRepoManager.instance
            cache?.listeners?.let { synchronized(it) { it.remove(target) } }
        }

        /**
         * Called on resume or show. It clears pending and schedules the refresh that was deferred,
         * without rechecking foreground state.
         */
        fun onResumeRefresh(target: Refreshable, activity: FragmentActivity) {
            val cache: FileRepo? = FileRepoManager.instance
            cache?.resumeActivity()
            if (target.isPending()) {
                target.setPending(false)
                if (Refreshable.RefreshHelper.isIntervalElapsed(target)) {
                    Refreshable.RefreshHelper.schedule(target, 1000L)
                } else {
                    Refreshable.RefreshHelper.schedule(target, null)
                }
            }
        }

        /**
         * True only when more than 3000 ms separate now from the last refresh. Example: last
         * 10,000 and now 13,000 gives false, while now 13,001 gives true.
         */
        fun isIntervalElapsed(target: Refreshable): Boolean {
            var time: Long = System.currentTimeMillis()
            if (time > Logger2.lastTimestamp) {
                Logger2.lastTimestamp = time
            } else {
                time = Logger2.lastTimestamp + 1L
                Logger2.lastTimestamp = time
            }
            val diff: Long = time - target.getLastTick()
            return diff > 3000L
        }

        /**
         * Hidden targets are not posted to; the flag carries the request until onResumeRefresh
         * runs.
         */
        fun refreshOrSchedule(target: Refreshable) {
            if (target.isForeground()) {
                if (Refreshable.RefreshHelper.isIntervalElapsed(target)) {
                    Refreshable.RefreshHelper.schedule(target, 1000L)
                } else {
                    Refreshable.RefreshHelper.schedule(target, null)
                }
            } else {
                target.setPending(true)
            }
        }

        /**
         * Stamps the refresh time before calling postRefresh, so requests made from inside
         * postRefresh are already throttled against this refresh.
         */
        fun markRefreshed(target: Refreshable) {
            var time: Long = System.currentTimeMillis()
            if (time > Logger2.lastTimestamp) {
                Logger2.lastTimestamp = time
            } else {
                time = Logger2.lastTimestamp + 1L
                Logger2.lastTimestamp = time
            }
            target.setLastTick(time)
            target.postRefresh()
        }

        /**
         * A null delay means throttle against the last refresh time; a non-null delay is used as
         * given. Any failure is logged under a tag and swallowed.
         */
        fun schedule(target: Refreshable, delayMs: Long?) {
            try {
                // Cancelling first leaves at most one pending post of this Runnable on this
                // handler, so bursts of requests collapse into one refresh.
                target.getHandler().removeCallbacks(target.getRefreshTask())
                var delay: Long
                if (delayMs == null) {
                    var time: Long = System.currentTimeMillis()
                    if (time > Logger2.lastTimestamp) {
                        Logger2.lastTimestamp = time
                    } else {
                        time = Logger2.lastTimestamp + 1L
                        Logger2.lastTimestamp = time
                    }
                    // Example: last refresh 10,000 and now 11,000 gives 3000 − 1000 = 2000 ms. At
                    // 12,900 the result is 100 ms, which the next check raises to 300 ms.
                    delay = 3000L - (time - target.getLastTick())
                    if (delay < 300L) {
                        delay = 300L
                    }
                } else {
                    delay = delayMs
                }

                target.getHandler().postDelayed(target.getRefreshTask(), delay)
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lfvidup", e)
            }
        }

        /**
         * Chooses between two background coroutines depending on whether storage access is
         * granted. Each runs on GlobalScope with Dispatchers.IO, and the previous job of the same
         * kind is handed to the new one. Does nothing when there is no repository instance, and
         * returns early, after logging, if either step throws.
         */
        fun checkStoragePermission(target: Refreshable, activity: FragmentActivity) {
            val cache: FileRepo? = FileRepoManager.instance
            var grantedWarmPass: Boolean
            if (cache != null) {
                try {
                    val context = cache.context
                    // From API 30 access means all-files access; below that the helper's storage
                    // permission check decides.
                    grantedWarmPass = if (Build.VERSION.SDK_INT >= 30) {
                        Environment.isExternalStorageManager()
                    } else {
                        val perms: Array<String> = PermissionUtils.STORAGE_PERMISSIONS
                        PermissionUtils.hasStoragePermission(context)
                    }
                } catch (e: Throwable) {
                    app.errors.AppHelper.logException("lfrarf", e)
                    return
                }

                val dispatcher = GlobalScope
                try {
                    // Without access the new job replaces refreshJob; with access it replaces
                    // permissionJob.
                    if (!grantedWarmPass) {
                        val current: Job? = cache.refreshJob
                        cache.refreshJob = app.core2.AppHelper.startCoroutine(
                            dispatcher,
                            Dispatchers.IO,
                            ActiveRefreshCoroutine(current, target, cache, null),
                            2
                        )
                    } else {
                        val current: Job? = cache.permissionJob
                        cache.permissionJob = app.core2.AppHelper.startCoroutine(
                            dispatcher,
                            Dispatchers.IO,
                            ActiveRefreshStepsCoroutine(current, target, cache, null),
                            2
                        )
                    }
                } catch (e: Throwable) {
                    app.errors.AppHelper.logException("lfrarf", e)
                    return
                }
            }

        }
    }
}
