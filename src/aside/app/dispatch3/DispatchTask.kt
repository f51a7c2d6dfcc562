// Put aside from src/main/java/app/dispatch3/DispatchTask.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 21
import com.adjust.sdk.AdjustInstance
import com.inmobi.media.A7_2
import com.inmobi.media.D8_2
import com.inmobi.media.K0_2
import com.inmobi.media.M1_2
import com.inmobi.media.S0_2
import com.inmobi.media.V8_2
import com.inmobi.media.c_2
import com.inmobi.media.ec_2
import com.inmobi.media.l9_2
import com.inmobi.media.o6_2
import com.inmobi.media.q2_2
import com.inmobi.media.t1_2
import com.inmobi.media.we_2
import com.my.target.d9_2

// ---- first commit, from line 76
import tracking.DurationStat
import tracking.PointStat
import tracking.StatSender
import tracking.TrackingConfig
import tracking.TrackingExecutors
import tracking.TrackingJob
import tracking.ViewabilityTracker

// ---- first commit, from line 94
            0 -> A7_2.a(target as A7_2)
            1 -> D8_2.a(target as WeakReference<D8_2>)
            2 -> K0_2.a(target as S0_2)
            3 -> M1_2.e(target as M1_2)
            4 -> V8_2.z(target as V8_2)
            5 -> com.inmobi.media.d0_2.a(target as com.inmobi.media.d0_2)
            6 -> ec_2.b(target as ec_2)
            7 -> com.inmobi.media.f0_2.a(target as c_2)
            8 -> l9_2.b(target as l9_2)
            9 -> o6_2.z(target as o6_2)
            10 -> q2_2.a(target as WebView)
            11 -> t1_2.b(target as com.inmobi.media.k_2)
            12 -> we_2.a(target as we_2)

// ---- first commit, from line 111
            15 -> AdjustInstance.c(target as Context)
            /**
             * The reason is passed to g_2.d only while CrashGuard does not report g_2 as crashing,
             * and any throwable from that call goes to CrashGuard.handleThrowable instead of
             * escaping the dispatch.
             */
            16 -> {
                val reason = target as com.facebook.appevents.n_2
                if (!CrashGuard.isCrashing(com.facebook.appevents.g_2::class.java)) {
                    try {
                        com.facebook.appevents.g_2.d(reason)
                    } catch (error: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.appevents.g_2::class.java, error)
                    }
                }
            }

// ---- first commit, from line 127
            18 -> {
                val controller = target as d9_2
                val views = arrayOf<View>(controller.j)
                val panel = controller.f
                // The panel's a method is called only when getVisibility() returns 0, with the
                // controller's j view as the only array entry.
                if (panel.getVisibility() == 0) {
                    panel.a(0, views)
                }
            }
            19 -> {
                val job = target as TrackingJob
                // The job does not run on this thread: it is wrapped in a QueuedTask with kind 14
                // and handed to the shared tracking executor.
                TrackingExecutors.executor.execute(QueuedTask(job, 14))
            }
            20 -> {
                val tracker = target as ViewabilityTracker
                // This gives the seconds since tracking started, so a gap of 2500 ms gives 2.5.
                val elapsedRealtime = (SystemClock.elapsedRealtime() - tracker.startTime) / 1000.0f
                val reference = tracker.viewRef
                var context: Context? = null
                val view = reference?.get() as View?
                val visibility: Double
                // With no live view, visibility stays 0.0 and context stays null, so the later
                // null check takes the reset path.
                if (view != null) {
                    visibility = com.my.target.n_2.a(view)
                    context = view.getContext()
                } else {
                    visibility = 0.0
                }
                val pointStats = tracker.pointStats
                val durationStats = tracker.durationStats
                // A tracker with no pending point or duration stats returns at once, even when its
                // view is gone.
                if ((pointStats.first as ArrayList<*>).isEmpty() && (durationStats.first as ArrayList<*>).isEmpty()) {
                    return
                }
                if (context == null) {
                    // Without a view, every running duration measurement restarts.
                    val it = (durationStats.first as ArrayList<*>).iterator()
                    while (it.hasNext()) {
                        (it.next() as DurationStat).visibleSince = -1.0f
                    }
                    return
                }
                val arrayList = ArrayList<Any>()
                // Points are taken from the end of the list, so they are expected to be ordered
                // with the earliest time last. The loop stops at the first point whose time is
                // later than the elapsed time, leaving it and every point before it for a later
                // run.
                while (true) {
                    val points = pointStats.first as ArrayList<*>
                    if (points.isEmpty()) {
                        break
                    }
                    val last = points.size - 1
                    if (Floats.compare((points[last] as PointStat).time, elapsedRealtime) == 1) {
                        break
                    }
                    val remove = points.removeAt(last) as PointStat
                    val value = remove.percentThreshold
                    val value2 = remove.isVisibleTrigger
                    // A due point is kept when its threshold is met and it fires on visible, or
                    // when the threshold is not met and it fires on not visible. Either way it has
                    // already been removed. With a threshold of 50, visibility 60 and the trigger
                    // true, the point is sent; with the trigger false, it is dropped.
                    if ((value <= visibility) && value2 || !(value <= visibility) && !value2) {
                        arrayList.add(remove)
                    }
                }
                val it2 = (durationStats.first as ArrayList<*>).iterator()
                while (it2.hasNext()) {
                    val stat = it2.next() as DurationStat
                    val threshold = stat.percentThreshold
                    val since = stat.visibleSince
                    val notStarted = since < 0.0f
                    // Falling below the threshold restarts the stat, and the first visible run
                    // starts it at the current time. With visibleSince 1.0, elapsed 3.5 and
                    // duration 2.0, the 2.5 visible seconds complete it, so it is removed and
                    // collected only if reportable.
                    if (visibility < threshold) {
                        stat.visibleSince = -1.0f
                    } else if (notStarted) {
                        stat.visibleSince = elapsedRealtime
                    } else if (Floats.compare(elapsedRealtime - since, stat.duration) != -1) {
                        if (stat.isReportable) {
                            arrayList.add(stat)
                        }
                        it2.remove()
                    }
                }
                if (!arrayList.isEmpty()) {
                    // All stats collected in this run go out in one call, which uses the point
                    // pair's second value as the config.
                    StatSender.instance.send(arrayList, null, pointStats.second as TrackingConfig, 1, context)
                }
            }
