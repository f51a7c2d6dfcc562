/*
 * Wraps the Play in-app update manager: getAppUpdateManager or simpleCheckInstall must create the
 * manager first, otherwise checkUpdate reports -1 at once. checkUpdate turns the asynchronous
 * update info request into a callback with status 0 and the info, or -1 and null on failure or
 * cancel. The predicates classify the returned info, and simpleCheckInstall chains them to
 * register an install state listener and finish an already downloaded update, tracking progress in
 * the shared isInstalling flag.
 */
package all.documentreader.filereader.office.viewer.produce.update

import app.core2.AppHelper
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import listener.InstallStateListener
import vh.w_2
/**
 * 应用内升级管理
 */
class AppUpgradeManager {
    /**
     * Stays null until getAppUpdateManager creates it, and each later call returns the same
     * instance.
     */
    private var appUpdateManager: AppUpdateManager? = null
    private var installStateListener: InstallStateUpdatedListener? = null
    private var activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private var updateCallback: UpdateCallback? = null
    private var dismissListener: DismissListener? = null
    private var updateRequested: Boolean = false
    private var installPending: Boolean = false
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    companion object {

        /**
         * Shared by all instances; simpleCheckInstall sets it true and clears it only when no
         * downloaded update is found.
         */
        var isInstalling: Boolean = false

        init {
            w_2.V("", "")
        }
    }

    /**
     * 更新已下载
     */
    fun isDownloaded(info: AppUpdateInfo): Boolean {
        w_2.V("", "")
        return info.installStatus() == InstallStatus.DOWNLOADED
    }

    /**
     * 有可用更新
     * @return Boolean
     */
    fun isUpdateAvailable(info: AppUpdateInfo): Boolean {
        w_2.V("", "")
        // Counts as available only if the store reports an update and at least one of the
        // immediate or flexible flows is allowed; the flexible check runs only when immediate is
        // not allowed.
        return if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            w_2.V("", "")
            info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) || run {
                w_2.V("", "")
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            }
        } else {
            false
        }
    }

    /**
     * 是否可更新
     * @return Boolean
     */
    fun isUpdateActionable(info: AppUpdateInfo): Boolean {
        w_2.V("", "")
        // Since && binds tighter than ||, this is true for any available update, or for a
        // developer-triggered update in progress whose download is finished.
        return isUpdateAvailable(info) || UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS == info.updateAvailability() && info.installStatus() == InstallStatus.DOWNLOADED
    }

    /**
     * 检查更新
     */
    fun checkAppUpdate(callback: (AppUpdateInfo?) -> Unit) {
        w_2.V("", "")
        w_2.V("", "")
        // The status code is dropped, so a failure reaches the caller only as null info.
        checkUpdate { _, appUpdateInfo ->
            callback(appUpdateInfo)
        }

    }

    /**
     * 检查更新信息
     * 该方法请求成功返回可能为 用户不能更新 / 有更新等等
     * @param callback Function2<Int, AppUpdateInfo?, Unit> 0成功获取到信息，-1错误出现
     */
    fun checkUpdate(callback: (Int, AppUpdateInfo?) -> Unit) {
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
        if (appUpdateInfoTask == null) {
            w_2.V("", "")
            callback(-1, null)
            return
        }
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            w_2.V("", "")
            // 升级信息描述（未使用）
            val updateInfoDescription = {
                w_2.V("", "") + appUpdateInfo.packageName() + w_2.V("", "") + appUpdateInfo.updateAvailability() + "\n" +
                        w_2.V("", "") + appUpdateInfo.clientVersionStalenessDays() + w_2.V("", "") + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) +
                        w_2.V("", "") + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) + "\n" +
                        w_2.V("", "") + appUpdateInfo.bytesDownloaded() + w_2.V("", "") + appUpdateInfo.updatePriority() + "\n" +
                        w_2.V("", "") + appUpdateInfo.installStatus() + w_2.V("", "") + appUpdateInfo.availableVersionCode()
            }
            callback(0, appUpdateInfo)
        }
        // Failure and cancellation both map to -1 with null info, so callers cannot tell them
        // apart.
        appUpdateInfoTask.addOnFailureListener { callback(-1, null) }
        appUpdateInfoTask.addOnCanceledListener { callback(-1, null) }
        appUpdateInfoTask.addOnCompleteListener { w_2.V("", "") }
    }


    fun getAppUpdateManager(context: Context): AppUpdateManager? {
        w_2.V("", "")
        if (appUpdateManager == null) {
            // Prefers the application context, falling back to the given one when it is null.
            appUpdateManager = AppUpdateManagerFactory.create(context.applicationContext ?: context)
        }
        return appUpdateManager
    }

    fun release() {
        // completeUpdate asks Play Core to install an update that has finished downloading.
        appUpdateManager?.completeUpdate()
    }

    /**
     * 是否正在下载
     */
    fun isDownloading(info: AppUpdateInfo): Boolean {
        w_2.V("", "")
        return info.installStatus() == InstallStatus.DOWNLOADING
    }

    interface UpdateCallback {
        fun onPending()

        /**
         * 升级出现失败
         * @param updateResultCode Int
         */
        fun onFailed(updateResultCode: Int)

        /**
         *  下载中
         */
        fun onDownloading()

        /**
         * 下载完成准备安装
         */
        fun onDownloaded()

        /**
         * 升级安装成功
         */
        fun onInstalled()
    }

    /**
     * 若更新已下载，注册安装状态监听后回调 onInstall
     */
    fun simpleCheckInstall(
        context: Context,
        onInstall: () -> Unit,
    ) {
        w_2.V("", "")
        this.appUpdateManager = getAppUpdateManager(context)
        isInstalling = true
        // Null info, including any failed lookup, goes to the else branch and clears the flag.
        checkUpdate { _, appUpdateInfo ->
            try {
                when {
                    appUpdateInfo?.let { isDownloaded(it) } == true -> {
                        // The listener is kept in a field and registered before release so it
                        // receives the install state changes that completeUpdate triggers.
                        val listener = InstallStateListener(this)
                        installStateListener = listener
                        appUpdateManager?.registerListener(listener)
                        release()
                        onInstall()
                    }

                    else -> {
                        isInstalling = false
                    }
                }
            } catch (e: Throwable) {
                // If anything in the downloaded branch throws, the error is only printed and
                // isInstalling stays true.
                e.printStackTrace()
            }
        }
    }

    interface DismissListener {
        fun onDismiss()
    }
}
