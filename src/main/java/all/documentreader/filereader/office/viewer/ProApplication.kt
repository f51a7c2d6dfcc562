/*
 * Application class that holds app-wide observable state and sets up the process at startup.
 * attachBaseContext installs MultiDex only on API levels below 21. On API 28 and above, onCreate
 * first gives each process its own WebView data directory and clears a stale WebView lock file. It
 * then fills many static holders (colors, toasts, module providers, settings delegates), starts
 * the Facebook, ads and Adjust SDKs, and launches background loading coroutines. Each SDK step is
 * wrapped so that a failure is logged and startup continues. Other code reaches the live instance
 * through getInstance, which checks LanguageSupport.instance.
 */
package all.documentreader.filereader.office.viewer

import app.core2.AppHelper
import adcallback.AdmobCallback
import adconfig.AdsConfig
import adsetup.AdsInitializer
import ads2.AdManager
import all.documentreader.filereader.office.viewer.globle.AppLifeObserver
import all.documentreader.filereader.office.viewer.utils.UnPeekLiveData
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.Keep
import callback.FirstRunInitializer
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.xiaomi.AdjustXiaomiReferrer
import com.facebook.appevents.AppEventsLogger
import config.AppModuleProvider
import config.EnvironmentDelegate
import config.SettingsDelegate
import core.AppContextHolder
import app.filedata.initData
import app.filedata.syncOldUserData
import kotlinx.coroutines.launch
import app.filedata.FileChangeEvent
import loadfile.FileRepoState
import device.DeviceInfo
import device.RuntimeFlags
import env.AppEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import language.LanguageSupport
import listeners.AdidReadListener
import app.base.AttributionStore
import app.base.AttributionReader
import locale.AppLanguage
import manager.ComponentManager
import module.ModuleConfig
import prefs.PreferenceStore
import preload.preloadApp
import preload.preloadContext
import reader.ViewerColors
import reader.ViewerSizes
import receiver.SystemEventReceiver
import app.fileloader.FileRepoManager
import schedule.TaskScheduler
import services.ServiceLocator
import settings.SettingsManager
import shortcut.ShortcutHelper
import state.AppState
import state.ProviderFactory
import app.storage2.ToastUtil
import app.lifecycle.ActivityTracker
import unnamed.AppForeOrBackgroundHelper
import all.documentreader.filereader.office.viewer.ad.AdState
import usage.UsageStore
import app.pages.decor.ToastUtils
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.util.ArrayList
import java.util.HashSet

class ProApplication : LanguageSupport() {
    /**
     * Process-wide observable state shared by all screens. Each value starts as false or null
     * until some component posts to it.
     */
    val isAdFree = UnPeekLiveData<Boolean>(false)
    val isProUser = UnPeekLiveData<Boolean>(false)
    val nightMode: UnPeekLiveData<Int> = UnPeekLiveData(null)
    val isFirstLaunch: UnPeekLiveData<Boolean> = UnPeekLiveData(false)
    val isNetworkAvailable: UnPeekLiveData<Boolean> = UnPeekLiveData(false)
    val isLoading: UnPeekLiveData<Boolean> = UnPeekLiveData(false)
    val themeConfig: UnPeekLiveData<FileChangeEvent?> = UnPeekLiveData(null)
    val fontSize: UnPeekLiveData<Int> = UnPeekLiveData(null)
    /** Raised when the file index has loaded or changed (BaseLoadFileRepo); the storage browser lists again. */
    val refreshEvent: UnPeekLiveData<Boolean> = UnPeekLiveData(null)
    /** Events for the PDF editor screen (FunnelTracker posts 1001 when the edit funnel starts). */
    val eventData: UnPeekLiveData<Int?> = UnPeekLiveData(null)

    /**
     * Builds a new list on every call with 23 languages, English first.
     */
    override fun getSupportedLanguages(): ArrayList<AppLanguage> {
        return ArrayList<AppLanguage>(
            listOf<AppLanguage>(
                AppLanguage.EN,
                AppLanguage.AR,
                AppLanguage.DE,
                AppLanguage.ES,
                AppLanguage.FA,
                AppLanguage.FR,
                AppLanguage.IN,
                AppLanguage.IT,
                AppLanguage.JA,
                AppLanguage.KO,
                AppLanguage.MS,
                AppLanguage.PT_BR,
                AppLanguage.RU,
                AppLanguage.TR,
                AppLanguage.VI,
                AppLanguage.UZ,
                AppLanguage.TH,
                AppLanguage.UK,
                AppLanguage.PL,
                AppLanguage.FIL,
                AppLanguage.ZH_TW,
                AppLanguage.UR,
                AppLanguage.ZH_CN
            )
        )
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        // From API 21 the runtime loads multiple dex files by itself, so only a log line is
        // written there.
        if (Build.VERSION.SDK_INT >= 21) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                var applicationInfo: ApplicationInfo? = null
                try {
                    applicationInfo = this.getApplicationInfo()
                } catch (e: RuntimeException) {
                    Log.w(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                }
                if (applicationInfo == null) {
                    Log.i(
                        "MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                    )
                    // This return also skips the "install done" log.
                    return
                } else {
                    androidx.multidex.MultiDex.install(this)
                }
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Any other install failure is rethrown, which stops the app from starting.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }

            Log.i("MultiDex", "install done")
        }
    }

    @Keep
    fun mzNightModeUseOf(): Int {
        return 0
    }

    override fun onCreate() {
        // Fix multi-process WebView issues
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val dataPath = this.dataDir.absolutePath
                val processName = Application.getProcessName()
                val pathSet: MutableSet<String?> = HashSet<String?>()

                // In a secondary process the suffix is the process name, or the package name when
                // the process name is empty.
                if (!TextUtils.equals(this.packageName, processName)) {
                    var pathAppend = processName
                    if (TextUtils.isEmpty(processName)) {
                        pathAppend = this.packageName
                    }

                    // The suffix must be set before the first WebView in this process; setting it
                    // later throws.
                    WebView.setDataDirectorySuffix(pathAppend)
                    pathAppend = "_$pathAppend"
                    pathSet.add(dataPath + "" + pathAppend + "")
                    if (DeviceInfo.hasExtraWebViewDir()) {
                        pathSet.add(dataPath + "" + pathAppend + "")
                    }
                } else {
                    val pathAppend = "_$processName"
                    pathSet.add(dataPath + "")
                    pathSet.add(dataPath + "" + pathAppend + "")
                    if (DeviceInfo.hasExtraWebViewDir()) {
                        pathSet.add(dataPath + "")
                        pathSet.add(dataPath + "" + pathAppend + "")
                    }
                }

                // Only the first existing path is checked: a lock file nobody holds is recreated
                for (path in pathSet) {
                    val file = File(path)
                    if (file.exists()) {
                        try {
                            val randomAccessFile = RandomAccessFile(file, "rw")
                            // tryLock returns null when another process holds the lock. A lock
                            // this process already holds makes it throw, and the catch below
                            // handles that case.
                            val fileLock: FileLock? = randomAccessFile.channel.tryLock()
                            if (fileLock != null) {
                                fileLock.close()
                            } else {
                                // The file is recreated only when the delete succeeded and the
                                // file is really gone.
                                val mkdirs = file.delete()
                                try {
                                    if (mkdirs && !file.exists()) {
                                        file.createNewFile()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // After any error opening or locking the file, the same
                            // delete-then-recreate step is tried.
                            if (file.exists() && file.delete()) {
                                try {
                                    if (!file.exists()) {
                                        file.createNewFile()
                                    }
                                } catch (e1: Exception) {
                                    e1.printStackTrace()
                                }
                            }
                        }
                        // The loop stops after the first existing path, whatever happened to it.
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onCreate()
        val application = this
        DebugSettings.load(application)
        AppEnvironment.context = application
        RuntimeFlags.enabled = false
        DebugSettings.load(application)
        AppState.getInstance().enabled = true
        var need = false
        try {
            // For example, a firstOpenTime of -1 or an openCount of 0 makes need true. If reading
            // the stats throws, need stays false and the first-run step is skipped.
            need = UsageStore.getInstance().getStats().firstOpenTime == -1L ||
                UsageStore.getInstance().getStats().openCount == 0
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The component provider is assigned before FirstRunInitializer runs.
        ComponentManager.provider = ProviderFactory.create()
        if (need) {
            FirstRunInitializer.run(application)
        }

        AppContextHolder.application = this
        PreferenceStore.init(this)

        // The toast and main-looper handler are created once here and reused by the toast helper.
        ToastUtil.currentToast = Toast(applicationContext)
        ToastUtil.handler = Handler(Looper.getMainLooper())
        FileRepoManager.getInstance().cache = FileRepoState.getInstance(applicationContext)
        ServiceLocator.getInstance().environment = AppEnvironment()
        // Viewer colors are plain Android color ints in static fields, set once here before any
        // screen reads them.
        ViewerColors.primaryColor = -16736476
        ViewerColors.accentColor = -16736476
        ViewerColors.accentTranslucentColor = 436248356
        ViewerColors.smallPadding = 8
        ViewerColors.largePadding = 12
        ViewerColors.highlightColor = -16736476
        ViewerColors.pinkColor = -40741
        ViewerColors.grayColor = -7761764
        ViewerColors.darkGrayColor = -9015453
        ViewerColors.blueTranslucentColor = -1727307302
        ViewerColors.blueLightTranslucentColor = 1292591578
        ViewerColors.skyBlueTranslucentColor = 1073779967

        ViewerSizes.large = 8
        ViewerSizes.small = 2
        // Each SDK setup has its own try block, so a failure in one does not prevent the later
        // ones.
        try {
            com.facebook.FacebookSdk.sdkInitialize(applicationContext)
            AppEventsLogger.activateApp(this, null)
            com.facebook.FacebookSdk.fullyInitialize()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        DebugSettings.load(this)

        try {
            // The receiver instance is created only once and then reused. It is registered for the
            // single action added to the filter.
            if (SystemEventReceiver.instance == null) SystemEventReceiver.instance = SystemEventReceiver.Receiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(AppHelper.decodeString("", ""))
            registerReceiver(SystemEventReceiver.instance, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Both calls share one try block, so if the scheduler fails to start,
            // ShortcutHelper.init is skipped.
            TaskScheduler.getInstance(this).start()
            ShortcutHelper.init(this)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        // A single AppModuleProvider serves as both the module provider and its listener.
        val moduleProvider = AppModuleProvider(this)
        ModuleConfig.context = this
        ModuleConfig.provider = moduleProvider
        ModuleConfig.listener = moduleProvider
        // The fully qualified name is needed because the imported AppHelper is
        // app.core2.AppHelper, a different class.
        app.ui.AppHelper.application = this
        app.ui.AppHelper.service = app.pdf.Image2PdfModuleCallbackImpl(this)
        ToastUtils.currentToast = Toast(this)
        ToastUtils.handler = Handler(Looper.getMainLooper())
        val settingsManager = SettingsManager.instance
        AppHelper.decodeString("", "")
        settingsManager.delegate = SettingsDelegate()
        DebugSettings.load(this)
        AppEnvironment.delegate = EnvironmentDelegate()
        // These four coroutines run in GlobalScope concurrently with the rest of onCreate and with
        // each other. Their order is not fixed, and no component lifecycle cancels them.
        GlobalScope.launch(Dispatchers.IO) { preloadApp(application) }
        GlobalScope.launch(Dispatchers.IO) { preloadContext(applicationContext) }
        GlobalScope.launch(Dispatchers.Default) { initData(application) }
        GlobalScope.launch(Dispatchers.IO) { syncOldUserData(application) }

        try {
            AdsInitializer.init(
                this,
                AdsConfig.deviceIds,
                resources.getString(R.string.exampleApp),
                AdsConfig.extras
            )
            // The AdMob callback is set only after AdsInitializer.init returns; if init throws,
            // the callback stays unset.
            com.obrobex.admob.AdmobConfig.callback = AdmobCallback()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            AdjustXiaomiReferrer.readXiaomiReferrer(this)
            // The launch time is taken before the SDK starts and is passed to the attribution
            // listener.
            val nowTime = System.currentTimeMillis()
            DebugSettings.load(this)
            val adjustConfig = AdjustConfig(
                this,
                "",
                "production"
            )
            adjustConfig.setLogLevel(LogLevel.WARN)
            adjustConfig.enablePreinstallTracking()
            adjustConfig.setPreinstallFilePath("../EngagementFile.xml")
            // The attribution listener must be on the config before initSdk. The adid and
            // attribution queries are issued only after initSdk.
            adjustConfig.setOnAttributionChangedListener(AttributionStore(this, nowTime))
            Adjust.initSdk(adjustConfig)
            Adjust.getAdid(AdidReadListener(this))
            Adjust.getAttribution(AttributionReader())
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        // 注册前后台切换监听
        registerActivityLifecycleCallbacks(ActivityTracker)
        AppLifeObserver.registerAppForegroundListener()

        val instance = AdManager.getInstance(this)
        // The state handler is installed only if none is set, so an existing handler is kept.
        if (instance.stateHandler == null) { instance.stateHandler = AppForeOrBackgroundHelper(this, AdState.getInstance(this)) }
    }

    class Instances {
        companion object {
            @JvmStatic
            fun getInstance(): ProApplication? {
                // Returns null when the registered LanguageSupport instance is missing or is not a
                // ProApplication.
                return if (LanguageSupport.instance is ProApplication) LanguageSupport.instance as ProApplication?
                else null
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun getInstance(): ProApplication? = Instances.getInstance()

        /** The launch's attribution state, read by the attribution listeners. */
        @JvmField
        var launchState = 0
    }
}
