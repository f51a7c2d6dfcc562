package all.documentreader.filereader.office.viewer.produce.update

import app.core2.AppHelper
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import androidx.activity.result.c_2
import androidx.activity.result.f_2
import listener.InstallStateListener
import vh.w_2
/**
 * 应用内升级管理
 */
class AppUpgradeManager {
    private var appUpdateManager: ya.b_2? = null
    private var installStateListener: com.google.android.play.core.install.a_2? = null
    private var activityResultLauncher: c_2<f_2>? = null
    private var updateCallback: UpdateCallback? = null
    private var dismissListener: DismissListener? = null
    private var updateRequested: Boolean = false
    private var installPending: Boolean = false
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    companion object {

        var isInstalling: Boolean = false

        init {
            w_2.V("", "")
        }
    }

    /**
     * 更新已下载
     */
    fun isDownloaded(info: ya.a_2): Boolean {
        w_2.V("", "")
        return info.c == 11
    }

    /**
     * 有可用更新
     * @return Boolean
     */
    fun isUpdateAvailable(info: ya.a_2): Boolean {
        w_2.V("", "")
        return if (info.b == 2) {
            w_2.V("", "")
            info.a(1) || run {
                w_2.V("", "")
                info.a(0)
            }
        } else {
            false
        }
    }

    /**
     * 是否可更新
     * @return Boolean
     */
    fun isUpdateActionable(info: ya.a_2): Boolean {
        w_2.V("", "")
        return isUpdateAvailable(info) || 3 == info.b && info.c == 11
    }

    /**
     * 检查更新
     */
    fun checkAppUpdate(callback: (ya.a_2?) -> Unit) {
        w_2.V("", "")
        w_2.V("", "")
        checkUpdate { _, appUpdateInfo ->
            callback(appUpdateInfo)
        }

    }

    /**
     * 检查更新信息
     * 该方法请求成功返回可能为 用户不能更新 / 有更新等等
     * @param callback Function2<Int, AppUpdateInfo?, Unit> 0成功获取到信息，-1错误出现
     */
    fun checkUpdate(callback: (Int, ya.a_2?) -> Unit) {
        val appUpdateInfoTask = appUpdateManager?.b()
        if (appUpdateInfoTask == null) {
            w_2.V("", "")
            callback(-1, null)
            return
        }
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            w_2.V("", "")
            // 升级信息描述（未使用）
            val updateInfoDescription = {
                w_2.V("", "") + appUpdateInfo.a + w_2.V("", "") + appUpdateInfo.b + "\n" +
                        w_2.V("", "") + appUpdateInfo.e + w_2.V("", "") + appUpdateInfo.a(1) +
                        w_2.V("", "") + appUpdateInfo.a(0) + "\n" +
                        w_2.V("", "") + appUpdateInfo.g + w_2.V("", "") + appUpdateInfo.f + "\n" +
                        w_2.V("", "") + appUpdateInfo.c + w_2.V("", "") + appUpdateInfo.d
            }
            callback(0, appUpdateInfo)
        }
        appUpdateInfoTask.addOnFailureListener { callback(-1, null) }
        appUpdateInfoTask.addOnCanceledListener { callback(-1, null) }
        appUpdateInfoTask.addOnCompleteListener { w_2.V("", "") }
    }


    fun getAppUpdateManager(context: Context): ya.b_2? {
        w_2.V("", "")
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(context.applicationContext ?: context)
        }
        return appUpdateManager
    }

    fun release() {
        appUpdateManager?.a()
    }

    /**
     * 是否正在下载
     */
    fun isDownloading(info: ya.a_2): Boolean {
        w_2.V("", "")
        return info.c == 2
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
        checkUpdate { _, appUpdateInfo ->
            try {
                when {
                    appUpdateInfo?.let { isDownloaded(it) } == true -> {
                        val listener = InstallStateListener(this)
                        installStateListener = listener
                        appUpdateManager?.c(listener)
                        release()
                        onInstall()
                    }

                    else -> {
                        isInstalling = false
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    interface DismissListener {
        fun onDismiss()
    }
}
