/*
 * Wraps the Play Core in-app update client for MainActivity. It creates and keeps one
 * AppUpdateManager, asks Play for the current AppUpdateInfo and, from start, launches a flexible
 * update flow when one is offered. Every query goes through fetchUpdateInfo, which needs the
 * client to have been created first by getAppUpdateManager or start. In the companion, available
 * means Play reports an update and allows an immediate or flexible flow, and downloaded means the
 * install status is DOWNLOADED.
 */
package app.install

import all.documentreader.filereader.office.viewer.MainActivity
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.util3.DeviceUtils
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateManager {

    companion object {
        @JvmField
        var initialized = false

        /** [isUpdateDownloaded] under the name Java callers use. */
        @JvmStatic
        fun isDownloaded(updateInfo: AppUpdateInfo): Boolean = isUpdateDownloaded(updateInfo)

        fun isUpdateDownloaded(updateInfo: AppUpdateInfo): Boolean {
            return updateInfo.installStatus() == InstallStatus.DOWNLOADED
        }

        fun isUpdateAvailable(updateInfo: AppUpdateInfo): Boolean {
            return updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ||
                    updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))
        }

        @JvmStatic
        fun logState(manager: UpdateManager) {
        }

    }

    private var appUpdateManager: AppUpdateManager? = null
    private var installStateListener: InstallStateUpdatedListener? = null
    private var updateLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    @JvmField
    var downloadListener: MainActivity.DownloadListener? = null
    private var installListener: MainActivity.InstallListener? = null
    private var hasRequested = false

    // the update dialog's names for the client and the result launcher, and what it asked for
    val updateClient: AppUpdateManager? get() = appUpdateManager
    val launcher: ActivityResultLauncher<IntentSenderRequest>? get() = updateLauncher
    var flexibleRequested = false
    var immediateRequested = false
    private var isRegistered = false

    private val lazyState = lazy {
    }

    fun checkForUpdate(context: Context, onResult: (AppUpdateInfo?) -> Unit) {
        // Without a network the callback gets null at once and Play is not queried.
        if (!DeviceUtils.isNetworkAvailable(context.applicationContext)) {
            onResult(null)
            return
        }
        // The install status code is dropped, so callers see only the info, or null on failure, on
        // cancel or when no client exists.
        fetchUpdateInfo { _, info -> onResult(info) }
    }

    fun getAppUpdateManager(context: Context): AppUpdateManager? {
        // Creates the client on first use and returns that same instance afterwards, which
        // fetchUpdateInfo relies on.
        return appUpdateManager ?: AppUpdateManagerFactory.create(context)
            .also {
                appUpdateManager = it }
    }

    /** Starts the flexible in-app update on [activity] when Play offers one; its install state goes to [InstallStateListener]. */
    fun start(activity: MainActivity) {
        val manager = getAppUpdateManager(activity) ?: return
        downloadListener = MainActivity.DownloadListener(activity)
        installStateListener = InstallStateListener(this, activity).also { manager.registerListener(it) }
        // The flow starts only when an update is available and the flexible type is allowed; an
        // update allowed only as immediate is left alone here.
        fetchUpdateInfo { _, info ->
            if (info != null && isUpdateAvailable(info) && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                manager.startUpdateFlow(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
            }
        }
    }

    /** The update is downloaded: the home screen's notice offers to install it. */
    fun show(activity: MainActivity) {
        activity.downloadNotifier.show(activity, listeners.MainActivityAction(activity, 1))
    }

    fun fetchUpdateInfo(onResult: (Int, AppUpdateInfo?) -> Unit) {
        // Without a client nothing is queued, and the callback runs at once with -1.
        val task = appUpdateManager?.appUpdateInfo ?: run {
            onResult(-1, null)
            return
        }

        // Success passes the InstallStatus code with the info, while failure and cancel pass -1
        // and null, so -1 means there was no answer. The complete listener runs after any of these
        // and calls logState, which has an empty body.
        task.addOnSuccessListener { info -> onResult(info.installStatus(), info) }
        task.addOnFailureListener {
            onResult(-1, null)
        }
        task.addOnCanceledListener {
            onResult(-1, null)
        }
        task.addOnCompleteListener {
            logState(this)
        }
    }

}
