package all.documentreader.filereader.office.viewer.produce.update

import app.core2.AppHelper
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.result.c_2
import androidx.activity.result.f_2
import listener.InstallStateListener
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
            AppHelper.decodeString("", "")
        }
    }

    /**
     * 更新已下载
     */
    fun isDownloaded(info: ya.a_2): Boolean {
        AppHelper.decodeString("", "")
        return info.c == 11
    }

    /**
     * 有可用更新
     * @return Boolean
     */
    fun isUpdateAvailable(info: ya.a_2): Boolean {
        AppHelper.decodeString("", "")
        return if (info.b == 2) {
            AppHelper.decodeString("", "")
            info.a(1) || run {
                AppHelper.decodeString("", "")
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
        AppHelper.decodeString("", "")
        return isUpdateAvailable(info) || 3 == info.b && info.c == 11
    }

    /**
     * 检查更新
     */
    fun checkAppUpdate(callback: (ya.a_2?) -> Unit) {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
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
            AppHelper.decodeString("", "")
            callback(-1, null)
            return
        }
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            AppHelper.decodeString("", "")
            // 升级信息描述（未使用）
            val updateInfoDescription = {
                AppHelper.decodeString("", "") + appUpdateInfo.a + AppHelper.decodeString("", "") + appUpdateInfo.b + "\n" +
                        AppHelper.decodeString("", "") + appUpdateInfo.e + AppHelper.decodeString("", "") + appUpdateInfo.a(1) +
                        AppHelper.decodeString("", "") + appUpdateInfo.a(0) + "\n" +
                        AppHelper.decodeString("", "") + appUpdateInfo.g + AppHelper.decodeString("", "") + appUpdateInfo.f + "\n" +
                        AppHelper.decodeString("", "") + appUpdateInfo.c + AppHelper.decodeString("", "") + appUpdateInfo.d
            }
            callback(0, appUpdateInfo)
        }
        appUpdateInfoTask.addOnFailureListener { callback(-1, null) }
        appUpdateInfoTask.addOnCanceledListener { callback(-1, null) }
        appUpdateInfoTask.addOnCompleteListener { AppHelper.decodeString("", "") }
    }


    fun getAppUpdateManager(context: Context): ya.b_2? {
        AppHelper.decodeString("", "")
        if (appUpdateManager == null) {
            val component = synchronized(ya.d_2::class.java) {
                if (ya.d_2.b == null) {
                    ya.d_2.b = u2.l_2(u0.q_2(context.applicationContext ?: context, 11))
                }
                ya.d_2.b
            }
            appUpdateManager = (component.g as za.c_2).zza() as ya.b_2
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
        AppHelper.decodeString("", "")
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
        AppHelper.decodeString("", "")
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
