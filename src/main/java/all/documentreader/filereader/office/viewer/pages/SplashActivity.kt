/*
 * Serves as the launch screen that decides when and how the app moves on to its next page.
 * onCreate sets up consent, billing, update checks, remote config, counters and launch analytics,
 * then calls prepareLaunch and setupViews. prepareLaunch records version, launch and
 * install-source data, parses the incoming intent into dataUri (copying shared content to a local
 * file on an IO job) and starts the file scan. setupViews starts the fade and Lottie animations,
 * then tryLoadThirdSplashFullAd may show a regional splash ad. Moving on goes through
 * startIfReady, which needs splashDone (set by onAdFinished) and canProceed (held false on
 * affected devices until a focus delay ends), plus a resumed activity.
 */
package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import industries.deepthought.decode.Decoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdManagerRegistry
import all.documentreader.filereader.office.viewer.ad.AppOpenAdController
import all.documentreader.filereader.office.viewer.ad.RegionalSplashAdManager
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import ads.AdListener
import analytics.AnalyticsFlags
import analytics.AnalyticsStore
import anim.LottieDelayTask
import appstate.AppHolder
import app.base.ConfiguredActivity
import billing.BillingListener
import app.billing.BillingManager
import app.billing.FeatureGate
import bridge.BridgeCallback
import app.bridge.NativeBridge
import callbacks.UpdateInfoHandler
import clicks.SplashClickListener
import compat.CutoutHelper
import app.filedata.AppConfig
import config.AppInitializer
import app.filedata.FeatureFunnel
import app.filedata.PrefStore
import consent.ConsentManager
import consent.ConsentUpdateFailureListener
import consent.ConsentUpdateSuccessListener
import consentui.ConsentCallback
import counter.FileCounter
import events.AppLog
import app.files.FileUtil
import loadfile.FileRepoState
import R.InstallStateListener
import locale.LocaleCompat
import logging.Logger2
import nav.ResumeNavigateTask
import prefs.KeyValueStore
import app.common.PermissionUtils
import process.ProcessFileUtil
import app.recall.RecallHelper
import remote.RemoteConfig
import session.SessionTracker
import app.startup.StartupHelper
import app.storage3.StorageHelper
import tasks.SplashStartTask
import app.util4.CommonUtils
import app.install.UpdateManager
import app.util3.DeviceCompat
import utils.FileCopier
import utils.FileTypeEntry
import app.util3.RateDialog
import app.util3.UpdateChecker
import views.TextHelper
import java.io.File
import java.util.Locale
import core.StringDecoder

/**
 * Also serves as the BridgeCallback channel while it is alive; onCreate registers it and onDestroy
 * clears it.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : ConfiguredActivity(), BridgeCallback {

    /**
     * True when the activity was recreated from saved state; onNewIntent only retries the regional
     * ad when this is false.
     */
    private var restored = false
    /**
     * Set when startIfReady launches needToNextPage, so later calls cannot launch it again;
     * nothing in this class sets it back to false.
     */
    private var adLoading = false
    /**
     * One of the two gates checked by startIfReady; set by onAdFinished once the ad step is over.
     */
    var splashDone = false
    /**
     * Makes reportSession log at most once per activity instance, however many times onPause,
     * onResume or back call it.
     */
    private var analyticsSent = false

    /**
     * The splash views are looked up in setupViews and stay null until then, or if the layout
     * lacks them.
     */
    private var logoImage: AppCompatImageView? = null
    private var titleText: AppCompatTextView? = null
    private var subtitleText: AppCompatTextView? = null
    private var lottieView: LottieAnimationView? = null

    /**
     * The file to open next: taken from the intent in handleNewIntent, possibly swapped for a
     * local copy by the IO job, and restored from saved state.
     */
    var dataUri: Uri? = null
    /** The loading animation, shown a moment after the splash comes up. */
    val contentView: View? get() = lottieView

    /**
     * Holds the fade set started in setupViews.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * True once startIfReady has passed both gates. onResume uses it to retry navigation, and
     * reportSession skips logging while it is set; prepareLaunch and onNewIntent clear it.
     */
    private var navigating = false
    /**
     * Timestamps come from AppLog.nextTimestamp. resumeTime is taken in onStart, and
     * foregroundTime adds up each onStart-to-onStop span.
     */
    var startTime = 0L
    var resumeTime = 0L
    var foregroundTime = 0L

    /**
     * Ad source label filled by the ad error listeners only when still empty; getAdSource prefers
     * it over asking the ad managers.
     */
    private var sourceName: String? = null
    /**
     * The IO job that handles the current intent's content; it is cancelled when a new intent
     * arrives and joined before the ad step reads the file name.
     */
    var intentJob: Job? = null
    /**
     * Created only for launch mode 2; registered with the update manager in onStart and
     * unregistered in onStop.
     */
    private var lifecycleListener: InstallStateListener? = null
    private var launchMode = 0
    /**
     * Chooses which ad manager drives the splash: AdManagerRegistry when true,
     * RegionalSplashAdManager when false.
     */
    var useFirstAdFlow = true
    /**
     * Used only to reach an app update manager for registering and unregistering
     * lifecycleListener.
     */
    private val pendingCallbacks = UpdateManager()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registered with AdManagerRegistry in onCreate and removed in onDestroy; forwards ad close
     * and ad error to the native bridge as the same event with true or false.
     */
    private val adListener: AdListener = object : AdListener {
        override fun onAdClose() {
            NativeBridge.sendEvent(AppHelper.decodeString("", ""), true.toString())
        }

        override fun onAdError(error: String?) {
            StringDecoder.decode("", "")
            // Only the first error sets the source, so a later error does not overwrite it.
            if (sourceName.isNullOrEmpty()) {
                sourceName = StringDecoder.decode("", "")
            }
            NativeBridge.sendEvent(AppHelper.decodeString("", ""), false.toString())
        }
    }

    /**
     * Listener for the regional splash ad: both close and error end the ad step through
     * onAdFinished, so a failed ad still lets the splash move on.
     */
    private val fallbackAdListener: AdListener = object : AdListener {
        override fun onAdClose() {
            onAdFinished()
        }

        override fun onAdError(error: String?) {
            StringDecoder.decode("", "")
            if (sourceName.isNullOrEmpty()) {
                sourceName = StringDecoder.decode("", "")
            }
            onAdFinished()
        }
    }

    /**
     * Second gate for startIfReady. prepareLaunch sets it false on affected devices, and
     * onWindowFocusChanged and delayedRunnable manage it after that.
     */
    private var canProceed = true

    /**
     * Posted after the window gains focus on affected devices. It reopens the gate and retries
     * startIfReady, which covers an ad step that finished while the gate was closed.
     */
    private val delayedRunnable = Runnable {
        canProceed = true
        startIfReady()
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun initViews() {}

    override fun initData() {}

    /** The layout is set by BaseActivity.onCreate; nothing else to prepare before it. */
    override fun setupContent() {}

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    /**
     * The crash log title is the formatted string with the app name inserted.
     */
    override fun getCrashLog(): String {
        return getString(R.string.title_crash_log, getString(R.string.app_name))
    }

    fun initDebug() {
        DebugSettings.getInstance(this)
    }

    /**
     * Called from onAdFinished and delayedRunnable, because neither gate alone is enough. Example:
     * the ad finishes on an affected device, so canProceed is false and nothing happens; 1000 ms
     * after focus, delayedRunnable sets canProceed and calls again, and navigation starts. If the
     * activity is not resumed at that moment, navigating is still set, and onResume retries later.
     */
    fun startIfReady() {
        if (splashDone && canProceed && !DebugSettings.getInstance(this).pauseSplash) {
            navigating = true
            // adLoading stops a second needToNextPage when both triggers fire close together.
            if (isResumed && !adLoading) {
                adLoading = true
                launch(Dispatchers.Main) {
                    needToNextPage()
                }
            }
        }
    }

    /**
     * Picks one of two labels depending on whether a file uri is present; the label is used in the
     * session and app-open log strings.
     */
    fun getFileTypeKey(): String {
        return if (dataUri == null) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
    }

    /**
     * Returns the stored source when there is one. Otherwise it asks the manager of the current
     * flow whether an ad is ready, then whether one is loading. If neither is true, it returns the
     * empty stored value.
     */
    fun getAdSource(): String {
        if (sourceName.isNullOrEmpty()) {
            if (useFirstAdFlow) {
                if (AdManagerRegistry.getInstance(this).isReady(this)) {
                    return StringDecoder.decode("", "")
                }
                if (AdManagerRegistry.getInstance(this).interstitialSlot.loading) {
                    return StringDecoder.decode("", "")
                }
            } else {
                if (RegionalSplashAdManager.getInstance(this).isReady(this)) {
                    return StringDecoder.decode("", "")
                }
                if (RegionalSplashAdManager.getInstance(this).interstitialSlot.loading) {
                    return StringDecoder.decode("", "")
                }
            }
        }
        return sourceName ?: ""
    }

    /**
     * Sorts the intent by action, sets dataUri and AppConfig.imageUri, then starts one of three IO
     * jobs that replace intentJob. Any exception is logged rather than thrown, so a bad intent
     * leaves the splash running.
     */
    fun handleNewIntent(intent: Intent?, isNewIntent: Boolean) {
        try {
            // True when the intent carried a uri through either of the two uri-bearing actions.
            val source: Boolean
            if (intent?.action == StringDecoder.decode("", "")) {
                dataUri = intent?.data
                AppConfig.imageUri = intent?.data
                source = true
            } else if (intent?.action != StringDecoder.decode("", "")) {
                source = false
            } else {
                dataUri = intent?.getParcelableExtra<Uri>(StringDecoder.decode("", ""))
                AppConfig.imageUri = intent?.getParcelableExtra<Uri>(StringDecoder.decode("", ""))
                source = true
            }
            // Marks the app as opened externally only when AppConfig.presetVisible is set.
            if (source) {
                if (AppConfig.presetVisible) {
                    FeatureGate.openedExternally = true
                }
            }
            AppLog.debug(StringDecoder.decode("", "") + source + StringDecoder.decode("", "") + isNewIntent)
            // Only the first intent decides the ad flow: an intent that carries a uri switches to
            // the regional flow, and repeat intents leave the flow unchanged.
            if (!isNewIntent) {
                useFirstAdFlow = !source
            }
            intent?.component?.className?.let { className ->
                className.contains(sourceTag, false)
            }
            // A uri is present, so it may need copying to local storage before it is opened.
            if (dataUri != null) {
                // Cancels any earlier job so two jobs cannot race to replace dataUri.
                intentJob?.cancel(null)
                intentJob = launch(Dispatchers.IO) {
                    ProcessFileUtil.clearCache(this@SplashActivity)
                    try {
                        var name = FileUtil.getFileName(this@SplashActivity, dataUri)
                        val shouldCopy: Boolean
                        // A name the app does not support gets an extension from the MIME type.
                        // Example: name "report", with a type that matches an entry, becomes
                        // "report" plus that entry's extension and is copied. If the name is empty
                        // or no entry matches, nothing is copied and dataUri stays the original
                        // uri.
                        if (name != null && !ProcessFileUtil.isSupportedFile(name)) {
                            val type = intent?.type ?: ""
                            var extension = ""
                            for (entry in FileTypeEntry.values()) {
                                // Compares the lowercased intent type with entry.mimeType exactly;
                                // the first match wins.
                                if (entry.mimeType == type.lowercase()) {
                                    extension = entry.extension
                                    break
                                }
                            }
                            if (name.isEmpty() || extension.isEmpty()) {
                                shouldCopy = false
                            } else {
                                name += extension
                                shouldCopy = true
                            }
                        } else {
                            // A supported or null name is copied only when the uri is a content
                            // uri.
                            shouldCopy = FileUtil.isContentUri(dataUri)
                        }
                        if (shouldCopy) {
                            // StorageHelper.dirsChecked is true while the copy runs and is reset
                            // once copyToLocal returns, whether or not it returned a file.
                            StorageHelper.dirsChecked = true
                            val targetFile = FileCopier.copyToLocal(this@SplashActivity, dataUri, name)
                            if (targetFile != null) {
                                FileRepoState.getInstance(this@SplashActivity).addFile(targetFile)
                                FileRepoState.getInstance(this@SplashActivity).markOpened(targetFile)
                                // Later readers, such as the ad step after intentJob.join, see the
                                // local file uri instead of the shared one.
                                dataUri = Uri.fromFile(targetFile)
                            }
                            StorageHelper.dirsChecked = false
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            } else if (intent?.action == StringDecoder.decode("", "") && intent?.type == StringDecoder.decode("", "")) {
                intentJob?.cancel(null)
                intentJob = launch(Dispatchers.IO) {
                    ProcessFileUtil.clearCache(this@SplashActivity)
                    try {
                        val fileName = StringDecoder.decode("", "")
                        // The folder name includes the current time, so each share gets its own
                        // directory.
                        val baseDir = File(
                            StorageHelper.getStorageDir(this@SplashActivity).path + AppHelper.decodeString("", "")
                                + System.currentTimeMillis() + "/"
                        )
                        val targetFile = File(baseDir, fileName)
                        // Removes a leftover file of the same name before writing.
                        if (targetFile.exists()) {
                            targetFile.delete()
                        }
                        if (!baseDir.exists()) {
                            baseDir.mkdirs()
                        }
                        val firstText = intent?.getStringExtra(StringDecoder.decode("", "")) ?: ""
                        val secondText = intent?.getStringExtra(StringDecoder.decode("", "")) ?: ""
                        // Writes the two text extras with a blank line between them; a missing
                        // extra becomes an empty string.
                        targetFile.writeText(firstText + "\n\n" + secondText)

                        FileRepoState.getInstance(this@SplashActivity).addFile(targetFile)
                        FileRepoState.getInstance(this@SplashActivity).markOpened(targetFile)
                        dataUri = Uri.fromFile(targetFile)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            } else {
                // Other intents are accepted only when they carry a file-scheme uri; any other uri
                // leaves dataUri unchanged.
                val uri = intent?.data

                if (uri != null && "file".equals(uri.scheme, ignoreCase = true)) {
                    dataUri = uri
                    AppConfig.imageUri = uri
                }

                // The cache is cleared even when there is no content to handle.
                intentJob?.cancel(null)
                intentJob = launch(Dispatchers.IO) {
                    ProcessFileUtil.clearCache(this@SplashActivity)
                }
            }
        } catch (error: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), error)
        }
    }

    /**
     * Called from onPause, onResume and back. It logs once, and not while navigation is under way.
     */
    fun reportSession() {
        if (!analyticsSent && !navigating) {
            AppLog.nextTimestamp()
            DebugSettings.getInstance(this)
            analyticsSent = true
            // The logged string joins the file-type label, ad source, device brand and model with
            // underscores.
            CommonUtils.logSplash(
                StringDecoder.decode("", "") + getFileTypeKey() + "_" + getAdSource() + "_" + Build.BRAND + "_"
                    + Build.MODEL
            )
        }
    }

    fun onSplashEvent(code: Int, activity: FragmentActivity?) {
        if (useFirstAdFlow) {
            StringBuilder().append("").append("").append(code).toString()
        }
    }

    /**
     * Runs once from onCreate before setupViews: window flags, version and launch bookkeeping,
     * intent parsing, install source, the file scan start and app initialisation, in that order.
     */
    fun prepareLaunch() {
        try {
            // On API 28 and up, the cutout mode is set to short edges before the flags are
            // applied; older versions get a single combined flag.
            if (Build.VERSION.SDK_INT >= 28) {
                val attributes = window.attributes
                CutoutHelper.useShortEdges(attributes)
                window.addFlags(67108864)
                window.attributes = attributes
            } else {
                window.addFlags(67109888)
            }
            window.decorView.systemUiVisibility = 4102
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reads the installed version code, or uses 0 if the package lookup fails.
        var versionCode: Long
        try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            versionCode = if (Build.VERSION.SDK_INT >= 28) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            versionCode = 0L
        }
        // First recorded run: the first and last version codes are both set to the current one, in
        // memory and in KeyValueStore.
        if (PrefStore.getInstance(this).getFirstVersionCode() == 0L) {
            val firstPrefs = PrefStore.getInstance(this)
            firstPrefs.firstVersionCode = versionCode
            KeyValueStore.get(firstPrefs.context).putLong(versionCode, PrefStore.KEY_FIRST_VERSION_CODE)
            val lastPrefs = PrefStore.getInstance(this)
            lastPrefs.lastVersionCode = versionCode
            KeyValueStore.get(lastPrefs.context).putLong(versionCode, PrefStore.KEY_LAST_VERSION_CODE)
        }
        val versionPrefs = PrefStore.getInstance(this)
        // Loads the last version code from storage when it is not yet cached.
        if (versionPrefs.lastVersionCode == null) {
            versionPrefs.lastVersionCode =
                KeyValueStore.get(versionPrefs.context).getLong(PrefStore.KEY_LAST_VERSION_CODE, 0L)
        }
        // Detects an upgrade. Example: stored 10, installed 11, so 11 is stored and the update
        // prompt count resets to 0; equal or lower codes change nothing.
        if ((versionPrefs.lastVersionCode ?: 0L) < versionCode) {
            val lastPrefs = PrefStore.getInstance(this)
            lastPrefs.lastVersionCode = versionCode
            KeyValueStore.get(lastPrefs.context).putLong(versionCode, PrefStore.KEY_LAST_VERSION_CODE)
            PrefStore.getInstance(this).setUpdatePromptCount(0)
        }

        // Adds one to the stored launch count and writes it back before updating the cache.
        val usageStats = UsageStats.getInstance(this)
        val statsContext = usageStats.context
        if (usageStats.launchCount == null) {
            usageStats.launchCount = KeyValueStore.get(statsContext).getInt(0, UsageStats.KEY_LAUNCH_COUNT)
        }
        val launchCount = (usageStats.launchCount ?: 0) + 1
        KeyValueStore.get(statsContext).putInt(UsageStats.KEY_LAUNCH_COUNT, launchCount)
        usageStats.launchCount = launchCount
        // Sets bit 1 of the flags once, at the first launch where the count reaches 5. Example:
        // stored 4 becomes 5 with the bit clear, so the bit is set; later launches see it set and
        // skip this.
        if (launchCount >= 5 && (usageStats.getFlags() and 1) == 0) {
            usageStats.setFlags(usageStats.getFlags() or 1)
            DebugSettings.getInstance(statsContext)
        }

        // Reports the viewed-file count and resets it, once for each time
        // AppConfig.viewCountReported is false.
        if (!AppConfig.viewCountReported) {
            val viewedCount = PrefStore.getInstance(this).getViewedFileCount()
            val viewPrefs = PrefStore.getInstance(this)
            val viewContext = viewPrefs.context
            if (viewPrefs.viewFlow == null) {
                viewPrefs.viewFlow = KeyValueStore.get(viewContext).getInt(0, PrefStore.KEY_VIEW_FLOW)
            }
            val storedFlow = viewPrefs.viewFlow
            // Migration: a flow of 0 with legacy view data is stored as flow 2.
            if (storedFlow != null && storedFlow == 0 && viewPrefs.hasLegacyViewData()) {
                viewPrefs.viewFlow = 2
                KeyValueStore.get(viewContext).putInt(PrefStore.KEY_VIEW_FLOW, 2)
            }
            val viewFlow = viewPrefs.viewFlow ?: 0
            // Logs only for flow 1 or higher; flow 1 gets one label and every other flow gets the
            // other.
            if (viewFlow > 0 && viewedCount >= 0) {
                val flowName = if (viewFlow == 1) {
                    StringDecoder.decode("", "")
                } else {
                    StringDecoder.decode("", "")
                }
                val itemId = StringDecoder.decode("", "") + flowName + '_' + viewedCount
                CommonUtils.logEvent("view_files", itemId)
            }
            // The count restarts at 0 after being reported.
            val countPrefs = PrefStore.getInstance(this)
            countPrefs.viewedCount = 0
            KeyValueStore.get(countPrefs.context).putInt(PrefStore.KEY_VIEWED_COUNT, 0)
            AppConfig.viewCountReported = true
        }
        AppConfig.mainShown = false

        val updatePrefs = PrefStore.getInstance(this)
        val updateContext = updatePrefs.context
        val dataVersionKey = PrefStore.KEY_DATA_VERSION
        // Runs whenever the stored data version differs from 78. It stores 78 and the current
        // time, and reports any pending update once, then clears it.
        if (KeyValueStore.get(updateContext).getInt(0, dataVersionKey) != 78) {
            KeyValueStore.get(updateContext).putInt(dataVersionKey, 78)
            KeyValueStore.get(updateContext).putLong(System.currentTimeMillis(), PrefStore.KEY_UPDATE_TIME)
            val pendingUpdate = KeyValueStore.get(updateContext).getString(PrefStore.KEY_PENDING_UPDATE)
            if (pendingUpdate != "") {
                // The first part of the pending value picks the normal or major event, and the
                // second part is logged as its item.
                val parts = pendingUpdate.split(StringDecoder.decode("", ""))
                if (parts[0] == StringDecoder.decode("", "")) {
                    CommonUtils.logEvent("update_normal", parts[1])
                } else {
                    CommonUtils.logEvent("update_major", parts[1])
                }
                KeyValueStore.get(updateContext).putString(PrefStore.KEY_PENDING_UPDATE, "")
            }
        }
        // The session count goes up only after it has been started elsewhere; a count of 0 stays
        // 0.
        if (PrefStore.getInstance(this).getSessionCount() != 0) {
            PrefStore.getInstance(this).setSessionCount(PrefStore.getInstance(this).getSessionCount() + 1)
        }
        // Affected devices hold navigation until onWindowFocusChanged's delay has run.
        canProceed = !DeviceCompat.isAffectedDevice()
        // Parses the intent first so dataUri is known when the install source is chosen below.
        handleNewIntent(intent, false)

        // The install source is written only while the stored value is 0: mode 1 gives 3, mode 0
        // with a file gives 2, and everything else gives 1.
        val mode = launchMode
        if (mode == 1) {
            val application = ProApplication.getInstance()
            if (application != null && PrefStore.getInstance(application).getInstallSource() == 0) {
                val sourcePrefs = PrefStore.getInstance(application)
                sourcePrefs.installSource = 3
                KeyValueStore.get(sourcePrefs.context).putInt(PrefStore.KEY_INSTALL_SOURCE, 3)
            }
        } else if (mode == 0 && dataUri != null) {
            val application = ProApplication.getInstance()
            if (application != null && PrefStore.getInstance(application).getInstallSource() == 0) {
                val sourcePrefs = PrefStore.getInstance(application)
                sourcePrefs.installSource = 2
                KeyValueStore.get(sourcePrefs.context).putInt(PrefStore.KEY_INSTALL_SOURCE, 2)
            }
        } else {
            val application = ProApplication.getInstance()
            if (application != null && PrefStore.getInstance(application).getInstallSource() == 0) {
                val sourcePrefs = PrefStore.getInstance(application)
                sourcePrefs.installSource = 1
                KeyValueStore.get(sourcePrefs.context).putInt(PrefStore.KEY_INSTALL_SOURCE, 1)
            }
        }
        FileCounter.getInstance(this)

        // Picks the scan by storage access: full storage scan with manager access (API 30 and up)
        // or permission, media store scan otherwise. Each scan gets the job it replaces.
        val repo = FileRepoState.getInstance(this)
        try {
            repo.loading = true
            val repoContext = repo.context
            val hasStorageAccess = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(repoContext)
            }
            if (!hasStorageAccess) {
                val previousJob = repo.scanJob
                repo.scanJob = GlobalScope.launch(Dispatchers.IO) {
                    repo.scanMediaStore(previousJob)
                }
            } else {
                val previousJob = repo.loadJob
                repo.loadJob = GlobalScope.launch(Dispatchers.IO) {
                    repo.scanStorage(previousJob)
                }
            }
        } catch (e: Throwable) {
            // If starting the scan fails, the repo is marked failed, not loading and not loaded.
            app.errors.AppHelper.logException("", e)
            repo.loading = false
            repo.loaded.set(false)
            repo.failed = true
        }

        val initializer = AppInitializer.getInstance(this)
        // Runs on GlobalScope, so initialisation continues even if this activity finishes.
        GlobalScope.launch {
            initializer.initialize()
        }
        AppConfig.splashPending = false
        navigating = false
    }

    fun setupViews() {
        // The views are looked up by numeric resource id.
        logoImage = findViewById(2131297163)
        titleText = findViewById(2131298418)
        subtitleText = findViewById(2131298325)
        lottieView = findViewById(2131297309)
        val title = titleText
        if (title != null) {
            val appName = getString(R.string.app_name)
            TextHelper.setTitle(title, appName)
        }
        findViewById<View>(2131296669)?.setOnClickListener(SplashClickListener(this, 26))
        System.currentTimeMillis()
        lottieView?.visibility = View.VISIBLE
        try {
            // LottieDelayTask runs 1200 ms after the animation view is made visible.
            lottieView?.postDelayed(LottieDelayTask(this, 22), 1200L)
            // An animation file that can't be read leaves the view empty instead of ending the app
            lottieView?.setFailureListener { e -> app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e) }
            lottieView?.setAnimation(StringDecoder.decode("", ""))
            // Loops the animation without end.
            lottieView?.repeatCount = -1
            lottieView?.playAnimation()
            // On API 24 and up, the locale is the first one in the configuration's list.
            val locale = if (Build.VERSION.SDK_INT >= 24) {
                LocaleCompat.first(resources.configuration.locales)
            } else {
                resources.configuration.locale
            }
            // Mirror the animation for right-to-left locales
            if (TextUtils.getLayoutDirectionFromLocale(locale) == 1) {
                lottieView?.rotation = 180.0f
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
        // The three fades run together over 1500 ms, and only when the logo, title and subtitle
        // views were all found.
        val logo = logoImage
        if (logo != null) {
            val titleView = titleText
            if (titleView != null) {
                val subtitleView = subtitleText
                if (subtitleView != null) {
                    try {
                        val logoAnimator = ObjectAnimator.ofFloat(logo, StringDecoder.decode("", ""), 0.0f, 1.0f)
                        val titleAnimator = ObjectAnimator.ofFloat(titleView, StringDecoder.decode("", ""), 0.0f, 1.0f)
                        val subtitleAnimator =
                            ObjectAnimator.ofFloat(subtitleView, StringDecoder.decode("", ""), 0.0f, 1.0f)
                        AnimatorSet().also { animatorSet = it }
                            .playTogether(logoAnimator, titleAnimator, subtitleAnimator)
                        animatorSet?.setDuration(1500L)
                        animatorSet?.start()
                    } catch (e: Throwable) {
                        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
                    }
                }
            }
        }
        DebugSettings.getInstance(this)
        // The ad step starts only after the views are set up.
        tryLoadThirdSplashFullAd()
    }

    /**
     * Ad step for the regional flow; in the first flow it returns without calling onAdFinished.
     */
    fun tryLoadThirdSplashFullAd() {
        if (!useFirstAdFlow) {
            StringDecoder.decode("", "")
            // No regional ad is wanted, so the ad step ends at once.
            if (!RegionalSplashAdManager.getInstance(this).shouldShowAd(this)) {
                StringDecoder.decode("", "")
                onAdFinished()
                return
            }
            // An ad already ready in AdManagerRegistry also ends this step at once.
            if (AdManagerRegistry.instance?.isReady(this) == true) {
                StringDecoder.decode("", "")
                onAdFinished()
                return
            }
            // While AdManagerRegistry is still loading, this returns without ending the step.
            if (AdManagerRegistry.instance?.interstitialSlot?.loading == true) {
                StringDecoder.decode("", "")
                return
            }
            launch(Dispatchers.Main) {
                // Waits for the intent job so the file name below reflects any local copy.
                intentJob?.join()
                val fileName = FileUtil.getFileName(this@SplashActivity, dataUri)
                // A regional ad is shown only for a supported file; a null name counts as
                // unsupported.
                if (ProcessFileUtil.isSupportedFile(fileName ?: "")) {
                    val listener = fallbackAdListener
                    RegionalSplashAdManager.getInstance(this@SplashActivity).addListener(listener)
                    val loadResult = RegionalSplashAdManager.getInstance(this@SplashActivity).showAd(this@SplashActivity)
                    // Results 1 and 3 end the step here; for other results, fallbackAdListener
                    // ends it when the ad closes or fails.
                    if (loadResult == 1 || loadResult == 3) {
                        StringDecoder.decode("", "")
                        onAdFinished()
                    }
                } else {
                    StringDecoder.decode("", "")
                    onAdFinished()
                }
            }
        }
    }

    /**
     * Opens the splashDone gate and tries to navigate; canProceed may still hold it.
     */
    fun onAdFinished() {
        splashDone = true
        startIfReady()
    }

    /** Runs the splash step ([step] 0 or 1) that the Flutter splash asks for, on the main thread. */
    fun openStep(step: Int, action: (SplashActivity) -> Unit) {
        // Skips the action if the activity is finishing or destroyed by the time the UI thread
        // runs it.
        runOnUiThread {
            if (!isFinishing && !isDestroyed) action(this)
        }
    }

    /**
     * Back only reports the session; super is not called, so the default back behaviour does not
     * run.
     */
    override fun onBackPressed() {
        reportSession()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A second copy launched on top of an existing task with the matching category and action
        // finishes at once.
        if (!isTaskRoot && intent.hasCategory(StringDecoder.decode("", ""))) {
            val action = intent.action
            if (action != null && action == StringDecoder.decode("", "")) {
                finish()
                return
            }
        }
        restored = savedInstanceState != null

        // Makes this instance the bridge callback until onDestroy clears it.
        BridgeCallback.channel = this

        val storeUrl = "https://play.google.com/store/apps/details?id=$packageName"
        DebugSettings.getInstance(this)
        // When Decoder.a is false, only the rate dialog with the store link is shown, and the rest
        // of setup is skipped.
        if (!Decoder.a) {
            RateDialog.showRateDialog(this, storeUrl, false)
            return
        }

        // Launch mode comes from the extra, with 0 when absent; it later picks the launch-source
        // label and the install source.
        launchMode = intent.getIntExtra(launchModeExtra, 0)

        startTime = AppLog.nextTimestamp()

        SessionTracker.getInstance(this).start()

        RecallHelper.ensureFcmToken(this)

        // The callback is set on the manager before the consent request. If the request throws,
        // onComplete is called directly so the flow continues without an answer.
        val consentManager = ConsentManager.getInstance()
        val consentCallback = ConsentCallback(this, 19)
        val appContext = applicationContext
        consentManager.listener = consentCallback
        try {
            Logger2.debug("ConsentManager init...")
            val consentInformation = UserMessagingPlatform.getConsentInformation(appContext)
            consentManager.consentInformation = consentInformation
            consentInformation.requestConsentInfoUpdate(
                this,
                ConsentRequestParameters.Builder().build(),
                ConsentUpdateSuccessListener(consentManager, appContext, consentCallback),
                ConsentUpdateFailureListener(appContext, consentCallback)
            )
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
            e.message
            consentCallback.onComplete()
        }

        // SplashStartTask runs on the main looper after onCreate returns.
        mainHandler.post(SplashStartTask(this, 12))

        // Billing is initialised only while the connection state is 0, but purchases are queried
        // on every create.
        if (FeatureGate.connectionState == 0) {
            val billingContext = applicationContext
            val billingListener = BillingListener(billingContext)
            BillingManager.getInstance(billingContext).init(billingListener)
        }
        BillingManager.getInstance(this).queryPurchased(null)

        val updateContext = applicationContext
        val updateHelper = UpdateManager()
        val onUpdateInfo = UpdateInfoHandler(updateHelper, this, updateContext)
        // An app update manager is obtained before checking; results go to UpdateInfoHandler.
        updateHelper.getAppUpdateManager(updateContext)
        StringDecoder.decode("", "")
        updateHelper.checkForUpdate(updateContext) { info -> onUpdateInfo.invoke(info) }
        DebugSettings.getInstance(this)

        // Counts files in a coroutine on the activity's scope; a failure is only logged.
        launch {
            try {
                FileCounter.getInstance(this@SplashActivity).countFiles()
            } catch (e: Throwable) {
                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
            }
        }

        RemoteConfig.getInstance().fetch(this, true)

        val adListener = adListener
        // Removed again in onDestroy.
        AdManagerRegistry.getInstance(this).addListener(adListener)

        // Uses the cached guide flag when present. Otherwise it loads the flag, and a user who has
        // used the app before is marked as shown and saved.
        val guidePrefs = PrefStore.getInstance(this)
        val cachedGuideShown = guidePrefs.guideShown
        val guideShown: Boolean
        if (cachedGuideShown != null) {
            guideShown = cachedGuideShown
        } else {
            val guideContext = guidePrefs.context
            val guideKey = PrefStore.KEY_GUIDE_SHOWN
            guidePrefs.guideShown = KeyValueStore.get(guideContext).getBoolean(guideKey, false)
            if (guidePrefs.guideShown == false && guidePrefs.hasUsedBefore()) {
                guidePrefs.guideShown = true
                KeyValueStore.get(guideContext).putBoolean(guideKey, true)
            }
            guideShown = guidePrefs.guideShown ?: false
        }

        val setupResult: Boolean
        // First time without the guide: the user is marked new and the flag is saved, so this
        // happens only once.
        if (!guideShown) {
            val shownPrefs = PrefStore.getInstance(this)
            shownPrefs.guideShown = true
            KeyValueStore.get(shownPrefs.context).putBoolean(PrefStore.KEY_GUIDE_SHOWN, true)
            AppConfig.isNewUser = true
            setupResult = true
        } else {
            setupResult = false
        }

        // First create since AppConfig.launchCount was 0: prompt counters and the rated flag are
        // reset.
        if (AppConfig.launchCount == 0) {
            PrefStore.getInstance(this).setPromptCount(0)
            KeyValueStore.get(PrefStore.getInstance(this).context).putInt(PrefStore.KEY_DAILY_PROMPT_COUNT, 0)
            KeyValueStore.get(PrefStore.getInstance(this).context).putInt(PrefStore.KEY_EXIT_PROMPT_COUNT, 0)
            val promptPrefs = PrefStore.getInstance(this)
            promptPrefs.guidePromptCount = 0
            KeyValueStore.get(promptPrefs.context).putInt(PrefStore.KEY_GUIDE_PROMPT_COUNT, 0)
            PrefStore.getInstance(this).setRated(false)
            val ratePrefs = PrefStore.getInstance(this)
            val rateShowCount = ratePrefs.getRateShowCount()
            // The rate show count rises by one up to 3, and only when no update for 54 is to be
            // shown. Example: 2 becomes 3, then stays at 3.
            if (rateShowCount < 3 && !UpdateChecker.shouldShowUpdate(this, 54L)) {
                val newCount = rateShowCount + 1
                ratePrefs.rateShowCount = newCount
                KeyValueStore.get(ratePrefs.context).putInt(PrefStore.KEY_RATE_SHOW_COUNT, newCount)
            }
            FeatureGate.purchaseChecked = false
            // With the debug flag, the app-open event is saved locally when analytics is enabled,
            // not logged.
            if (StartupHelper.debugFlag) {
                val application = AppHolder.application
                if (application != null && AnalyticsFlags.enabled) {
                    GlobalScope.launch(Dispatchers.IO) {
                        AnalyticsStore.saveEvent(application, "core_appopen")
                    }
                }
                AppLog.debug("NotLogEvent = " + "core_appopen")
            } else {
                val application = AppHolder.application
                if (application != null) {
                    AppLog.logEvent(application, "core_appopen", null, true)
                }
                AppLog.debug("LogEvent = " + "core_appopen")
            }
        }

        AppConfig.launchCount++

        if (AppConfig.launchMode == null) AppConfig.launchMode = launchMode

        // Only launch mode 2 gets an install-state listener for onStart and onStop.
        if (launchMode == 2) {
            lifecycleListener = InstallStateListener(this)
        }

        // setupViews, and with it the ad step, runs only if prepareLaunch returns normally; either
        // failure is logged.
        try {
            prepareLaunch()
            setupViews()
        } catch (ignored: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), ignored)
        }

        // Funnel events are sent once, when the funnel is enabled and flag 1 is not yet set, and
        // only if an opt-in value is stored.
        if (FeatureFunnel.isEnabled() && !FeatureFunnel.isFlagSet(1)) {
            FeatureFunnel.setFlag(1)
            val hasConsent = FeatureFunnel.getStoredOptIn()
            if (hasConsent != null) {
                if (hasConsent) {
                    CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                } else {
                    CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                }
                CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
            }
        }

        // Modes 1 to 10 each map to their own label and other values share one; the log is sent
        // only for a non-empty label.
        val launchSource = when (launchMode) {
            1 -> StringDecoder.decode("", "")
            2 -> StringDecoder.decode("", "")
            3 -> StringDecoder.decode("", "")
            4 -> StringDecoder.decode("", "")
            5 -> StringDecoder.decode("", "")
            6 -> StringDecoder.decode("", "")
            7 -> StringDecoder.decode("", "")
            8 -> StringDecoder.decode("", "")
            9 -> StringDecoder.decode("", "")
            10 -> StringDecoder.decode("", "")
            else -> StringDecoder.decode("", "")
        }
        if (launchSource.isNotEmpty()) {
            CommonUtils.logSplash(AppHelper.decodeString("", "") + launchSource)
        }

        // Only a brand-new user logs the newflow event, labelled by whether a file came with the
        // launch.
        if (setupResult) {
            val prefix = StringDecoder.decode("", "")
            val uriState = if (dataUri == null) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
            val itemId = prefix + uriState
            CommonUtils.logEvent("newflow", itemId)
        }

        DebugSettings.getInstance(this)
        val now = AppLog.nextTimestamp()
        // Log the launch at most once per 500 ms
        if (Math.abs(now - AppConfig.lastLaunchLogTime) > 500L) {
            // Stores a fresh timestamp, not the one compared above.
            AppConfig.lastLaunchLogTime = AppLog.nextTimestamp()
            val userState = if (AppConfig.isNewUser) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
            CommonUtils.logAppOpen(AppHelper.decodeString("", "") + userState + '_' + getFileTypeKey())
        }

        // Opening a file suppresses the next app-open ad.
        if (dataUri != null) {
            AppOpenAdController.getInstance(this).suppressNext = true
        }
    }

    /**
     * Starts the foreground span and registers the install-state listener when there is one.
     */
    override fun onStart() {
        super.onStart()
        resumeTime = AppLog.nextTimestamp()
        DebugSettings.getInstance(this)
        val listener = lifecycleListener
        if (listener != null) {
            pendingCallbacks.getAppUpdateManager(this)?.registerListener(listener)
        }
    }

    override fun onResume() {
        super.onResume()
        // Navigation was approved while not resumed, so it is retried 500 ms after resuming.
        if (navigating) {
            AppHolder.postDelayed(ResumeNavigateTask(this, 20), 500L)
            StringDecoder.decode("", "")
        }
        reportSession()
    }

    /**
     * On affected devices, each focus gain closes the gate and restarts the delay: 2500 ms for the
     * one manufacturer compared and 1000 ms otherwise. Losing focus cancels the delay and leaves
     * the gate closed.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (DeviceCompat.isAffectedDevice()) {
            canProceed = false

            val delay = delayedRunnable
            if (hasFocus) {
                mainHandler.removeCallbacks(delay)
                val mf = Build.MANUFACTURER.lowercase(Locale.ROOT)
                val ms: Long =
                    if (StringDecoder.decode("", "") == mf) 2500L else 1000L
                mainHandler.postDelayed(delay, ms)

            } else {
                mainHandler.removeCallbacks(delay)
            }

        } else {
            // Other devices keep the gate open on every focus change.
            canProceed = true
        }
    }

    override fun onPause() {
        super.onPause()
        reportSession()
    }

    /**
     * A new intent is parsed again. When not restored and no ad is loading or ready in either
     * manager, the splash switches to the regional flow and runs the ad step again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNewIntent(intent, true)
        if (!restored) {
            if (!AdManagerRegistry.getInstance(this).interstitialSlot.loading) {
                if (!RegionalSplashAdManager.getInstance(this).interstitialSlot.loading
                    && !AdManagerRegistry.getInstance(this).isReady(this)
                    && !RegionalSplashAdManager.getInstance(this).isReady(this)
                ) {
                    useFirstAdFlow = false
                    navigating = false
                    tryLoadThirdSplashFullAd()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        val previousTime = foregroundTime
        // Adds this visible span to the total. Example: previous 2000, resume 1000, stop 4000,
        // total 5000.
        foregroundTime = AppLog.nextTimestamp() - resumeTime + previousTime
        DebugSettings.getInstance(this)
        val listener = lifecycleListener
        if (listener != null) {
            pendingCallbacks.getAppUpdateManager(this)?.unregisterListener(listener)
        }
    }

    /**
     * Removes the bridge channel, the pending focus delay and both ad listeners so nothing calls
     * back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        BridgeCallback.channel = null
        mainHandler.removeCallbacks(delayedRunnable)
        val adListener = adListener
        AdManagerRegistry.instance?.removeListener(adListener)
        val fallbackAdListener = fallbackAdListener
        RegionalSplashAdManager.instance?.removeListener(fallbackAdListener)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            // Keeps a uri already set from the intent; a saved uri is used only when none is set.
            if (dataUri == null) {
                val uriStr = savedInstanceState.getString(StringDecoder.decode("", ""))
                if (!uriStr.isNullOrEmpty()) {
                    dataUri = Uri.parse(uriStr)
                    CommonUtils.logSplash(AppHelper.decodeString("", ""))
                }
            }
        } catch (ex: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), ex)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a present uri is saved, as its string form.
        if (dataUri != null) {
            outState.putString(StringDecoder.decode("", ""), dataUri?.toString())
        }
    }

    /**
     * Holds the extra keys and a helper that starts this activity.
     */
    companion object Launcher {
        @JvmField
        val launchModeExtra: String = StringDecoder.decode("", "")

        @JvmField
        val sourceTag: String = StringDecoder.decode("", "")

        init {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
        }

        /**
         * Builds a splash intent, copies the given intent's extras into it, and adds the launch
         * mode as an int extra.
         */
        fun start(
            context: Activity,
            launchMode: Int,
            intent: Intent?,
            clearTask: Boolean
        ) {
            val splashIntent = Intent(context, SplashActivity::class.java)
            if (intent != null) {
                splashIntent.putExtras(intent)
            }
            if (clearTask) {
                // The flags are assigned rather than added, so this value replaces any flags set
                // earlier.
                splashIntent.flags = 268468224
            }
            splashIntent.putExtra(StringDecoder.decode("", ""), launchMode)
            context.startActivity(splashIntent)
        }
    }
}
