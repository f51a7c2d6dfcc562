/*
 * Gathers callbacks for tabs, swipe menus, activity results, LiveData observers, Play services
 * tasks, a zoom listener and a conversion-progress dialog into one class. The constructor's kind
 * picks a branch where a method has several, and target supplies the activity or function that
 * branch acts on. Each method casts target to the type its branch expects, so an instance must be
 * built with a kind and target that match the interface it is registered under; otherwise the cast
 * throws a ClassCastException when the callback fires. The class keeps no state of its own between
 * calls beyond those two fields.
 */
package callbacks

import app.core2.AppHelper
import app.convert.pdf.ShowLoadingRunnable as ActivityAction
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Build
import android.view.View
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import androidx.core.app.ActivityCompat
import app.filedata.PrefStore as AppSettings
import kotlinx.coroutines.CoroutineExceptionHandler
import dialogs.ConvertProgress
import dialogs.ConvertResultDialog
import app.dialog.CleanupDialog
import events.EventLog
import model.FileItem
import app.storage2.FeatureFlags
import keys.PermissionKeys
import kotlin.collections.arrayListOf
import logging.Logger2
import app.filedata.PrefStore as Preferences
import app.dispatch3.TaskDispatcher as ActivityRunnable
import app.storage2.StoragePermissions
import support.Utils
import analytics.Analytics as EventTracker
import viewer.ScaleListener
import beldera.DialogCallback

/**
 * Shared callback implementation; [kind] selects which behaviour a callback method runs
 * and [target] holds the object the callback works on.
 */
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    OnCompleteListener<Any?>, TabLayoutMediator.TabConfigurationStrategy, ScaleListener,
    ActivityResultCallback<Any?>, Observer<Any?>, OnItemMenuClickListener,
    ConvertProgress.Listener {

    /**
     * Kind 3 casts target to a FragmentActivity and labels positions 1 to 6 from fixed string
     * resources, with any other position, including 0, getting the default label. Any other kind
     * casts target to DirectoriesActivity and labels only positions 0 to 2, so the text of any
     * later tab is left as it was.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val owner = target
        when (kind) {
            3 -> {
                AppHelper.decodeString("", "")
                val context: Context = owner as androidx.fragment.app.FragmentActivity
                when (position) {
                    1 -> tab.setText(context.resources.getString(2131755389))
                    2 -> tab.setText(context.resources.getString(2131755392))
                    3 -> tab.setText(context.resources.getString(2131755388))
                    4 -> tab.setText(context.resources.getString(2131755390))
                    5 -> tab.setText(context.resources.getString(2131755391))
                    6 -> tab.setText(context.resources.getString(2131755462))
                    else -> tab.setText(context.resources.getString(2131755314))
                }
            }
            else -> {
                DirectoriesActivity.Companion
                AppHelper.decodeString("", "")
                val context: Context = owner as DirectoriesActivity
                when (position) {
                    0 -> tab.setText(context.getString(2131755895))
                    1 -> tab.setText(context.getString(2131755074))
                    2 -> tab.setText(context.getString(2131755762))
                }
            }
        }
    }

    /**
     * Closes the swipe menu before any checks, so it closes even when the click is ignored. A
     * negative position, or one at or past the end of dataList, does nothing more; otherwise the
     * single item is wrapped in a list and the cleanup dialog is opened with the activity passed
     * both as context and as the last argument.
     */
    override fun onItemClick(holder: SwipeMenuBridge, position: Int) {
        FileListActivity.Companion
        holder.closeMenu()
        if (position >= 0) {
            val activity = target as FileListActivity
            if (position < activity.dataList.size) {
                // The list entry must be a FileItem, or this cast throws.
                val list = arrayListOf(activity.dataList[position] as FileItem)
                val style = CleanupDialog.DEFAULT_MODE
                CleanupDialog.Factory.create(activity, list, 1, activity).show()
            }
        }
    }

    /**
     * Kind 5 expects a Pair whose first element is a Uri, and any other kind expects a map from
     * permission name to grant result; a result of the wrong shape fails at the cast.
     */
    override fun onActivityResult(result: Any?) {
        val owner = target
        when (kind) {
            5 -> {
                val pair = result as Pair<*, *>
                val tag = JaldeTro2Activity.TAG
                val uri = pair.first as Uri?
                val activity = owner as JaldeTro2Activity
                // Nothing is launched for an activity that is finishing or destroyed, or when no
                // Uri came back.
                if (!activity.isFinishing && !activity.isDestroyed && uri != null) {
                    val permissions = StoragePermissions.getStoragePermissions()
                    val key = CoroutineExceptionHandler.Key
                    // Runs OpenDocumentBlock, built from the storage permission list, the activity
                    // and the Uri, with a LoadErrorHandler built on the coroutine exception
                    // handler key.
                    Utils.launch(
                        activity, JaldeTro2Activity.LoadErrorHandler(key),
                        JaldeTro2Activity.OpenDocumentBlock(permissions, activity, uri, null), 2
                    )
                }
            }
            else -> {
                val map = result as Map<String, *>
                val activity = owner as ImageSingleChooseActivity
                // The permission request has returned, so the waiting flag is cleared before any
                // branch runs.
                activity.awaitingPermission = false
                val sdk = Build.VERSION.SDK_INT
                val preferences = Preferences.Companion
                // From API 34 on, two specific key combinations are checked before the general
                // grant check, and each one ends the method early.
                if (sdk >= 34) {
                    val first = map[AppHelper.decodeString("", "")]
                    // Matches when the first key is not true (false, null or absent) while the
                    // second key is granted; this path counts as a grant but keeps the permission
                    // hint visible.
                    if (first != true && map[AppHelper.decodeString("", "")] == true) {
                        val permissions = map.keys.toTypedArray()
                        // The denial is stored under DENIED_KEY only when the system would show a
                        // rationale for none of the requested permissions.
                        if (permissions.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                            Preferences.putFlag(preferences.getInstance(activity), PermissionKeys.DENIED_KEY, true)
                        }
                        activity.hasPermission = true
                        activity.showPermissionHint = true
                        activity.updatePermissionView()
                        // The choice between the three logged events depends on the flags;
                        // permissionRequested is cleared only on its own branch, while
                        // forceRequest is cleared after the event whichever branch ran.
                        if (activity.permissionRequested) {
                            activity.permissionRequested = false
                            EventLog
                            EventLog.logEvent(3, AppHelper.decodeString("", ""))
                        } else if (activity.forceRequest) {
                            EventLog
                            EventLog.logEvent(3, AppHelper.decodeString("", ""))
                        } else {
                            EventLog
                            EventLog.logEvent(3, AppHelper.decodeString("", ""))
                        }
                        activity.forceRequest = false
                        activity.startScan()
                        return
                    }
                    // When both keys are granted, this is the same grant path as above, but the
                    // hint is hidden and event code 2 is logged instead of 3.
                    if (map[AppHelper.decodeString("", "")] == true && map[AppHelper.decodeString("", "")] == true) {
                        activity.hasPermission = true
                        activity.showPermissionHint = false
                        activity.updatePermissionView()
                        if (activity.permissionRequested) {
                            activity.permissionRequested = false
                            EventLog
                            EventLog.logEvent(2, AppHelper.decodeString("", ""))
                        } else if (activity.forceRequest) {
                            EventLog
                            EventLog.logEvent(2, AppHelper.decodeString("", ""))
                        } else {
                            EventLog
                            EventLog.logEvent(2, AppHelper.decodeString("", ""))
                        }
                        activity.forceRequest = false
                        activity.startScan()
                        return
                    }
                    // Neither API 34 combination matched, so the hint is hidden and control falls
                    // through to the general check that runs on every API level.
                    activity.showPermissionHint = false
                    activity.updatePermissionView()
                }
                // Finds the first result that is explicitly false. denied then holds that false
                // value, so a denial is detected by denied being non-null. For example, {A: true,
                // B: false} gives anyDenied = true, while a null result is not counted as a
                // denial.
                var denied: Any? = null
                for (value in map.values) {
                    if ((value as Boolean?) == false) {
                        denied = value
                        break
                    }
                }
                val anyDenied = denied != null
                val permissions = map.keys.toTypedArray()
                // Unlike the none check above, this is true if a rationale would be shown for any
                // one of the keys.
                val showRationale = permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
                if (anyDenied) {
                    if (!showRationale) {
                        Preferences.putFlag(preferences.getInstance(activity), PermissionKeys.DENIED_KEY, true)
                    }
                    val handler = activity.handler
                    // After a 300 ms delay, a TaskDispatcher with code 22 is posted when a
                    // rationale can be shown and the debug flag is off; in every other denied
                    // case, a ShowLoadingRunnable with code 0 is posted instead.
                    if (showRationale && !FeatureFlags.getInstance(activity).isDebugEnabled()) {
                        handler.postDelayed(ActivityRunnable(activity, 22), 300L)
                    } else {
                        handler.postDelayed(ActivityAction(activity, 0), 300L)
                    }
                } else {
                    // Every result granted: permission is marked held, one of two events is logged
                    // depending on forceRequest, and the scan starts.
                    activity.hasPermission = true
                    if (activity.forceRequest) {
                        EventLog
                        EventLog.logEvent(2, AppHelper.decodeString("", ""))
                    } else {
                        EventLog
                        EventLog.logEvent(2, AppHelper.decodeString("", ""))
                    }
                    activity.startScan()
                }
                // Resets forceRequest on both the denied and the granted path; the early-return
                // branches above reset it themselves.
                activity.forceRequest = false
            }
        }
    }

    /**
     * Turns the scale factor into a percentage, rounds it to a whole number, then drops it to a
     * multiple of ten by integer division. For example, a scale of 1.234 gives 123.4, which rounds
     * to 123 and then becomes 120. A scale of zero, a negative scale or NaN is ignored.
     */
    override fun onScaleChanged(scale: Float) {
        val tag = JaldeTro2Activity.TAG
        val time = System.currentTimeMillis()
        val activity = target as JaldeTro2Activity
        val percent = scale * 100
        if (percent > 0f && !percent.isNaN()) {
            val rounded = Math.round(percent) / 10 * 10
            // Updates only when the indicator is hidden or the rounded value has changed, which
            // avoids repeating the same text. The stored value and the text are updated even in
            // full screen, but the indicator is only shown outside it.
            if (!activity.isZoomIndicatorShown() || rounded != activity.lastZoomPercent) {
                activity.lastZoomPercent = rounded
                activity.setZoomText("${rounded}%")
                if (!activity.fullScreen) {
                    activity.showZoomIndicator()
                }
            }
        }
    }

    /**
     * Every branch passes the observed value to target cast as a one-argument function, so target
     * must be such a function whatever kind is set.
     */
    override fun onChanged(value: Any?) {
        val owner = target
        when (kind) {
            7 -> {
                AddedFileListActivity.Companion
                (owner as (Any?) -> Unit).invoke(value)
            }
            9 -> {
                FileChooseActivity::class
                (owner as (Any?) -> Unit).invoke(value)
            }
            25 -> {
                SelectPhotosActivity.Companion
                (owner as (Any?) -> Unit).invoke(value)
            }
            27 -> {
                ImageSingleChooseActivity.Companion
                (owner as (Any?) -> Unit).invoke(value)
            }
            else -> {
                ImgChoosePreviewActivity.Companion
                (owner as (Any?) -> Unit).invoke(value)
            }
        }
    }

    /**
     * Kind 6 treats target as a String callback: on success, a null result becomes an empty
     * string, and a failed task calls nothing. Exceptions from reading the result or from the
     * callback are caught and printed, so they do not reach the task.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            6 -> {
                val callback = target as (String) -> Unit
                try {
                    if (task.isSuccessful) {
                        val value = task.result as String?
                        val result = value?.toString() ?: ""
                        callback.invoke(result)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Any other kind needs a ContextWrapper target. A successful result is stored both
                // as the settings token and under KEY_TOKEN, then logged after a decoded prefix; a
                // null result from a successful task is rejected by the non-null assertion.
                if (!task.isSuccessful) {
                    AppHelper.decodeString("", "")
                } else {
                    val value = task.result as String?
                    val settings = AppSettings.Companion.getInstance(target as ContextWrapper)
                    settings.token = value!!
                    Preferences.Companion.getInstance(settings.context).putString(AppSettings.KEY_TOKEN, value, false)
                    Logger2.log(AppHelper.decodeString("", "").plus(value))
                }
            }
        }
    }

    /**
     * Marks any running convert job as cancelled, cancels the progress if there is one, then shows
     * the result dialog with a DialogCallback bound to the activity. The null checks let this run
     * before a job or progress exists.
     */
    override fun onCancel() {
        val activity = target as BeldeRaActivity
        BeldeRaActivity.Companion
        AppHelper.decodeString("", "")
        val job = activity.convertJob
        if (job != null) {
            job.cancelled = true
        }
        val progress = activity.progress
        if (progress != null) {
            progress.cancel()
        }
        val style = ConvertResultDialog.STYLE
        ConvertResultDialog.Factory.create(activity, DialogCallback(activity)).show()
        val type = activity.convertType
        // Only convert types 2 and 4 log an analytics event, each with its own name; any other
        // type logs nothing.
        if (type != 2) {
            if (type == 4) {
                EventTracker.logSingleEvent(AppHelper.decodeString("", ""))
            }
        } else {
            EventTracker.logSingleEvent(AppHelper.decodeString("", ""))
        }
    }
}
