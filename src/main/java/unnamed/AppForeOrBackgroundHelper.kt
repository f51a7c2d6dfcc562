/*
 * Tracks which activity is started, resumed and alive, and decides at each return to the
 * foreground whether an ad should be shown. The activity callbacks keep startedActivity and the
 * startedActivities list current and post delayed tasks on a main-looper handler. A process-wide
 * lifecycle observer then reads startedActivity on ON_START and ON_STOP. On ON_STOP it dismisses
 * the loading dialog and adds the time it was shown to adHelper. On ON_START it sets
 * adHelper.pendingShow unless a page-specific exclusion applies, and it reports a pending ad-click
 * callback once an activity of the needed type is in front.
 */
package unnamed

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.pages.SplashUninstallActivity
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import app.ui2.BaseActivity
import com.my.target.common.MyTargetActivity
import app.filedata.AppConfig
import guide.AdGuide as AdGuideHelper
import app.errors.AppHelper
import logging.Logger2
import runner.DispatchRunnable
import helpers.AppHelper as ExpiryUtils
import app.viewer.base.BaseViewer2Activity

/**
 * Registers itself for activity callbacks during construction, so an instance starts tracking as
 * soon as it is built.
 */
class AppForeOrBackgroundHelper(
    application: ProApplication,
    @JvmField val adHelper: AdState,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Set on every resume and cleared only when that same activity is destroyed, so it can still
     * point at a paused activity.
     */
    @JvmField var resumedActivity: Activity? = null
    /**
     * Cleared here when its activity is destroyed; nothing in this class assigns it.
     */
    @JvmField var visibleActivity: Activity? = null

    /**
     * Started activities that have not stopped yet. Adding skips duplicates, and finishing or
     * destroyed entries are pruned on each start and stop.
     */
    @JvmField val startedActivities = ArrayList<Activity>()
    /**
     * The most recent activity to start or resume. The process lifecycle observer reads it, and
     * both of its branches do nothing while it is null.
     */
    @JvmField var startedActivity: Activity? = null

    /**
     * While false, each onActivityStarted posts the start task. It is reset to false when a stop
     * leaves no other started activity.
     */
    @JvmField var backgrounded = false

    /**
     * Created lazily on the main looper by the first resume or start, so the tasks posted here run
     * on the UI thread.
     */
    @JvmField var handler: Handler? = null

    /**
     * The task posted on resume with a 10 ms delay; a pause before it runs removes it.
     */
    @JvmField var resumeTask: ResumeRunnable? = null
    /**
     * The task posted on start with a 200 ms delay; a resume or stop before it runs removes it.
     */
    @JvmField var startTask: DispatchRunnable? = null

    init {
        application.registerActivityLifecycleCallbacks(this)

        // ProcessLifecycleOwner reports ON_START and ON_STOP for the app as a whole, not per
        // activity, so the activity involved is taken from startedActivity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    val activity = startedActivity
                    if (activity != null) {
                        adHelper.inForeground = false
                        adHelper.lastReady = true
                        adHelper.loadingDialog?.onFinish = null
                        adHelper.loadingDialog?.dismiss()
                        // A positive loadingShownAt means the loading dialog was on screen. Its
                        // visible time is added to loadingDuration, and the start mark is reset to
                        // 0 so the same span is counted only once.
                        if (adHelper.loadingShownAt > 0) {
                            // now is forced to be strictly greater than Logger2.lastTimestamp.
                            // With lastTimestamp at 1000 and a clock reading of 1000, now becomes
                            // 1001 and lastTimestamp follows it.
                            var now = System.currentTimeMillis()
                            if (now > Logger2.lastTimestamp) {
                                Logger2.lastTimestamp = now
                            } else now = ++Logger2.lastTimestamp
                            var duration = now - adHelper.loadingShownAt
                            // Clamps a negative span to 0 so loadingDuration never shrinks.
                            if (duration <= 0) duration = 0
                            Logger2.log(app.core2.AppHelper.decodeString("", "") + duration)
                            adHelper.loadingDuration += duration
                            adHelper.loadingShownAt = 0
                        }
                    }
                }
                Lifecycle.Event.ON_START -> {
                    val activity = startedActivity
                    if (activity != null) {
                        adHelper.inForeground = true
                        // Resets the base of the increasing timestamp to the wall clock on each
                        // return to the foreground.
                        Logger2.lastTimestamp = System.currentTimeMillis()

                        val page2 = activity
                        page2.let {
                            // suppressNextAd is a one-shot flag: it is consumed here and this
                            // start shows no ad. Otherwise the chain below tests the page in
                            // order, the first matching exclusion wins, and pendingShow is set
                            // only when none matches.
                            if (adHelper.suppressNextAd) adHelper.suppressNextAd = false
                            else if (ExpiryUtils.isTimeExpired(page2) || AdGuideHelper.shouldSkip(page2)) {
                                // skip
                            } else if (page2 is SelectLanActivity || page2 is SplashUninstallActivity) {
                                // dont show on language selection and uninstall page
                            } else if (page2 is MainActivity
                                && (page2.dialogHelper.hasFlag(128)
                                        || Build.VERSION.SDK_INT < 30 && page2.dialogHelper.hasFlag(256)
                                        || page2.dialogHelper.hasFlag(4194304)
                                        || page2.dialogHelper.hasFlag(4096) || page2.downloadProgress.get() == 3)
                            ) {
                                // skip on some main page case
                            } else if (page2 is FileListActivity
                                && page2.awaitingAccess
                            ) {
                                // skip on file list page case
                            } else if (page2 is FileChooseActivity
                                && page2.showingRationale
                            ) {
                                // skip on file choose page case
                            } else if (page2 is AddedFileListActivity
                                && page2.permissionRequested
                            ) {
                                // skip on added file page case
                            } else if (page2 is FaqActivity
                                && page2.permissionRequested
                            ) {
                                // skip
                            } else if (page2 is BeldeRaActivity
                                && page2.adSuppressed
                            ) {
                                // skip
                            } else if (page2 is PDFToBeldeRaActivity
                                && page2.storagePermissionRequested
                            ) {
                                // skip
                            } else if (page2 is BaseViewer2Activity
                                && page2.permissionRequesting
                            ) {
                                // skip
                            } else if (page2 is TakePhotoActivity
                                && page2.resultPending
                            ) {
                                // skip
                            } else if (page2 is ImgToPDFChooseActivity
                                && page2.chooseSuppressed
                            ) {
                                // skip on file choose page case
                            } else if (page2 is ImageSingleChooseActivity
                                && page2.awaitingPermission
                            ) {
                                // skip
                            } else if (page2 is ImgToPDFConvertActivity
                                && page2.permissionPending
                            ) {
                                // skip
                            } else if (page2 is TemplateEditorActivity
                                && page2.waitingForPermission
                            ) {
                                // skip
                            } else if (page2 is JaldeTro2Activity
                                && page2.editorActive
                            ) {
                                // skip
                            } else adHelper.pendingShow = true
                        }

                        // A pending ad-click callback is reported and cleared only when the
                        // started activity has the type its branch needs. Otherwise it stays in
                        // AppConfig for a later ON_START.
                        val pendingCallback = AppConfig.pendingCallback
                        if (pendingCallback != null) {
                            when {
                                pendingCallback.font == "" -> {
                                    // With size 2 the callback waits for a MyTargetActivity; with
                                    // any other size a BaseActivity is enough.
                                    if (pendingCallback.size == 2) {
                                        if (activity is MyTargetActivity) {
                                            AppHelper.trackAdClickChurnBack(pendingCallback)
                                            AppConfig.pendingCallback = null
                                        }
                                    } else if (activity is BaseActivity) {
                                        AppHelper.trackAdClickChurnBack(pendingCallback)
                                        AppConfig.pendingCallback = null
                                    }
                                }
                                pendingCallback.font == "" && pendingCallback.text == "" -> {
                                    if (activity is BaseActivity) {
                                        AppHelper.trackAdClickChurnBack(pendingCallback)
                                        AppConfig.pendingCallback = null
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Drops every reference to the destroyed activity so none is held past its destruction.
     */
    override fun onActivityDestroyed(activity: Activity) {
        try {
            if (activity == resumedActivity) {
                resumedActivity = null
            }
            if (activity == startedActivity) {
                startedActivity = null
            }
            if (activity == visibleActivity) {
                visibleActivity = null
            }
        } catch (t: Throwable) {
            // A failure here returns early, which skips the list removal and dismissLoading for
            // this activity.
            AppHelper.logException("afobhod", t)
            return
        }

        try {
            val activityList = startedActivities
            if (activityList.contains(activity)) {
                activityList.remove(activity)
            }
            adHelper.dismissLoading(activity)
        } catch (t: Throwable) {
            AppHelper.logException("afobhod", t)
        }
    }

    /**
     * Cancels the resume task if the activity pauses within its 10 ms delay.
     */
    override fun onActivityPaused(activity: Activity) {
        if (resumeTask != null) handler?.removeCallbacks(resumeTask!!)
        resumeTask = null
    }

    override fun onActivityResumed(activity: Activity) {
        startedActivity = activity
        resumedActivity = activity

        // A resume supersedes a start task that is still waiting out its 200 ms, and any earlier
        // resume task is replaced, so at most one resume task is queued.
        if (startTask != null) handler?.removeCallbacks(startTask!!)
        startTask = null
        if (resumeTask != null) handler?.removeCallbacks(resumeTask!!)

        if (handler == null) handler = Handler(Looper.getMainLooper())
        // Example: a resume at time t runs this task at t+10 ms unless onActivityPaused removes it
        // first.
        resumeTask = ResumeRunnable(0, this, activity)
        handler?.postDelayed(resumeTask!!, 10)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivity = activity
        // When backgrounded is true the start task is not posted, but the activity is still
        // recorded below.
        if (!backgrounded) {
            try {
                if (startTask != null) handler?.removeCallbacks(startTask!!)
                if (handler == null) handler = Handler(Looper.getMainLooper())
                // Replaces any earlier start task, so a run of quick starts leaves only the latest
                // one queued, due 200 ms after the last start.
                startTask = DispatchRunnable(this, 1)
                handler?.postDelayed(startTask!!, 200)
            } catch (t: Throwable) {
                AppHelper.logException("afbhosa", t)
                // A failure here returns before the activity is added to startedActivities.
                return
            }
        }

        try {
            val activityList = startedActivities
            if (!activityList.contains(activity)) {
                activityList.add(activity)
            }
            // Prunes finishing or destroyed activities. The size check keeps indexing valid after
            // removeAt shortens the list in the middle of the pass.
            for (i in activityList.indices) {
                if (i >= 0 && i < activityList.size) {
                    if (activityList[i].isFinishing || activityList[i].isDestroyed) {
                        activityList.removeAt(i)
                    }
                }
            }
        } catch (t: Throwable) {
            AppHelper.logException("afbhosa", t)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        try {
            // A stop within 200 ms of a start cancels that start's task.
            if (startTask != null) handler?.removeCallbacks(startTask!!)
        } catch (t: Throwable) {
            AppHelper.logException("afbhost", t)
            return
        }

        try {
            val activityList = startedActivities
            // Example: when startedActivities holds only this activity, or nothing at all,
            // backgrounded is set false before the removal below.
            if ((activityList.size == 0) || (activityList.size == 1) && activityList.contains(
                    activity
                )
            ) {
                backgrounded = false
            }
            activityList.remove(activity)

            // The same pruning as in onActivityStarted, run after this activity has been removed.
            for (i in activityList.indices) {
                if (i >= 0 && i < activityList.size) {
                    if (activityList[i].isFinishing || activityList[i].isDestroyed) {
                        activityList.removeAt(i)
                    }
                }
            }
        } catch (t: Throwable) {
            AppHelper.logException("afbhost", t)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
