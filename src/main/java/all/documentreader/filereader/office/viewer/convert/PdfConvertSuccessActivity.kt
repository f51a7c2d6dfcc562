/*
 * Shows the outcome of a conversion from the newest entry in ConvertRepository's converted-file
 * list, and offers buttons that hand the user on to other tools. onCreate restores the view-helper
 * flags and, when the in-memory list has been emptied, rebuilds the newest entry from the saved
 * bundle before the base class runs. initData records the success and, on a first launch, asks the
 * ad service for a slot picked by conversionType and shows it through one shared listener.
 * initViews binds and wires the views, then either starts the exit animation or, after recreation,
 * brings back the overlay and prompt. The flags adShowing, interstitialPending, returnedFromAd and
 * exitStarted link the ad callbacks, onResume and startExitAnimation; leaving by open, result or
 * back resets the repository's shared values and list.
 */
package all.documentreader.filereader.office.viewer.convert

import app.core2.AppHelper
import app.ui.actions.UiActionHandler
import config.AdConfig2
import app.convert.pdf.PdfConvertOptionClickHandler
import app.convert.pdf.PdfConvertEntranceRunnable
import actions.MenuClick
import bridge.ListenerAdapter
import app.convert.pdf.ActionRunnable
import app.convert.pdf.SuccessAnimRunnable
import app.convert.pdf.PdfConvertClickHandler
import adcallback.AdListener
import adevents.AdEvents
import app.ui.AppHelper as AdManager
import all.documentreader.filereader.office.viewer.MainActivity
import analytics.Funnel
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import app.base.EdgeToEdgeActivity
import app.ui.clicks.ClickRouter
import cleanup.TempFiles
import app.viewer.base.UiEventDispatcher
import app.viewer.base.OneArgAction
import com.airbnb.lottie.LottieAnimationView
import com.inmobi.ads.rendering.InMobiAdActivity
import app.filedata.AppConfig
import io.cache.ConvertRepository
import io.cache.FileEntry
import core.FileTask
import android.content.pm.PackageManager
import app.tasks4.setThrottledClickListener
import ext.toDisplayName
import app.pdf.actions.EditorActions
import history.RecentFiles
import insets.StatusBarUtils
import java.io.File
import androidx.lifecycle.Observer
import lambdas.StateObserver
import app.dialog.ActionInvoker
import listeners.ViewClick
import logging.AppLog
import app.storage2.ToastUtil
import app.documents.process.ProcessFileUtil
import prefs.AppPreferences
import app.common.PermissionUtils
import prompts.PromptManager
import spans.CenteredImageSpan
import app.viewmodel.EmptyStateViewModel
import worker.TaskDispatcher
import app.pages.decor.ToastUtils
import app.lifecycle.ActivityTracker
import tracking.EventTracker
import tracking.FunnelLog
import viewhelper.ConvertViewHelper

/**
 * Overrides the EdgeToEdgeActivity hooks getLayoutId, initData and initViews; onCreate calls
 * super.onCreate last, so the restored fields are set before the base class takes over.
 */
class PdfConvertSuccessActivity : EdgeToEdgeActivity() {
    /**
     * Main-thread handler for runnables posted from onCreate and from the ad listener; onDestroy
     * removes every callback and message queued on it, so those runnables are dropped once the
     * screen is gone.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Built at field initialisation with this activity; it holds the prompt views and the closed,
     * firstSelected and secondSelected flags, which onSaveInstanceState writes out so they survive
     * recreation.
     */
    val viewHelper = ConvertViewHelper(this)

    /**
     * All view fields stay null until initViews binds them with findViewById, so every use below
     * checks for null first.
     */
    var topBar: View? = null
    var backButton: View? = null
    var loadingView: View? = null
    var animationView: LottieAnimationView? = null
    @JvmField
    var overlayView: View? = null
    @JvmField
    var iconImage: AppCompatImageView? = null
    @JvmField
    var animationAnchor: View? = null
    var previewImage: AppCompatImageView? = null
    @JvmField
    var fileNameText: AppCompatTextView? = null
    @JvmField
    var actionIcon: AppCompatImageView? = null
    var openFolderButton: View? = null
    @JvmField
    var shareButton: View? = null
    var linkText: AppCompatTextView? = null
    var pathText: AppCompatTextView? = null
    var linkContainer: View? = null
    var pathContainer: View? = null
    var cardLayout: ConstraintLayout? = null
    var cardView: View? = null
    var compressButton: View? = null
    var convertButton: View? = null
    var mergeButton: View? = null
    var scanButton: View? = null
    var editButton: View? = null
    var historyButton: View? = null
    var settingsButton: View? = null
    @JvmField
    var dismissView: View? = null

    /**
     * Created on the first getStore call by ActionInvoker with caseId 10 and cast to
     * EmptyStateViewModel; if the invoker returns another type, that first access throws
     * ClassCastException.
     */
    val lazyStore: Lazy<EmptyStateViewModel> = lazy { ActionInvoker(target = this, caseId = 10).invoke() as EmptyStateViewModel }
    /**
     * Holds AdManager.isNightMode's result; when true, initData turns off the light status-bar and
     * light navigation-bar appearance.
     */
    var isProUser = false
    /**
     * onSaveInstanceState always writes KEY_WAS_RECREATED as true, so any start from a saved
     * bundle sets this, and a null bundle or a missing key leaves it false.
     */
    var wasRecreated = false
    /**
     * True while the ad listener reports the ad as visible; initViews and onResume hold back the
     * exit animation while it is set.
     */
    var adShowing = false
    /**
     * Set after showAd and cleared by the listener's visibility callback; if it is still set when
     * the ad is hidden, that callback posts PdfConvertEntranceRunnable itself.
     */
    var interstitialPending = false
    /**
     * Read by onResume and onAdClose; both reset it to false once they have taken their prompt
     * path.
     */
    var returnedFromAd = false
    /**
     * Guard for startExitAnimation: the first call sets it and every later call returns at once.
     */
    var exitStarted = false
    /**
     * Set when the screen is restored while ConvertRepository reports a conversion still running;
     * it stops initData from recording the success and showing an ad a second time.
     */
    var hasPendingTask = false
    /**
     * Read from the launch intent, defaulting to 0. Values 2, 3 and 4 choose the matching ad slot,
     * 3 also hides the card layout, and 100 makes back navigation skip the picker.
     */
    var conversionType = 0
    /**
     * Created once in initData and reused for showAd; onDestroy hands it to preloadAd again for
     * the same slot.
     */
    var adCallback: AdListener? = null
    /**
     * openConvertedFile opens nothing while this is null, so a file can be opened only after
     * attachBaseContext has run.
     */
    var attachedBaseContext: Context? = null

    override fun attachBaseContext(newBase: Context) {
        attachedBaseContext = newBase
        super.attachBaseContext(newBase)
    }

    /**
     * Saves the recreation marker, the three helper flags and the newest converted entry, so
     * onCreate can rebuild the entry when the in-memory list has been lost.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_WAS_RECREATED, true)
        val helper = viewHelper
        // closed is written under KEY_AD_SHOWN, secondSelected under KEY_AD_LOADED and
        // firstSelected under KEY_AD_CLOSED; onCreate reads them back through the same pairs, so
        // both sides must change together.
        outState.putBoolean(KEY_AD_SHOWN, helper.closed)
        outState.putBoolean(KEY_AD_LOADED, helper.secondSelected)
        outState.putBoolean(KEY_AD_CLOSED, helper.firstSelected)
        this.getStore()
        // With an empty list no file keys are written, and onCreate then gets the defaults it
        // passes to getString and getBoolean.
        val lastResult = ConvertRepository.getConvertedFiles().lastOrNull()
        if (lastResult != null) {
            outState.putString(KEY_FILE_NAME, lastResult.name)
            outState.putString(KEY_FILE_PATH, lastResult.path)
            outState.putBoolean(KEY_PATH_FLAG, lastResult.saved)
            outState.putString(KEY_FILE_EXTRA, lastResult.thumbnailPath)
        }
    }

    override fun getLayoutId(): Int = 2131492916

    /**
     * Restores state in a fixed order: recreation marker, pending-conversion check, conversion
     * type, helper flags, rebuilt file entry, and only then super.onCreate.
     */
    override fun onCreate(bundle: Bundle?) {
        wasRecreated = bundle?.getBoolean(KEY_WAS_RECREATED) ?: false
        val window = getWindow()
        val decorView = window.decorView
        decorView.systemUiVisibility = 1280
        this.setStatusBarColor(0)
        // A restored screen whose conversion is still running posts SuccessAnimRunnable with
        // argument 1 and marks hasPendingTask, which makes initData skip the success recording and
        // the ad.
        if (bundle != null) {
            this.getStore()
            if (ConvertRepository.isConverting()) {
                this.mainHandler.post(
                    SuccessAnimRunnable(
                        this,
                        1
                    )
                )
                this.hasPendingTask = true
            }
        }
        val launchIntent = getIntent()
        // A null intent or a missing extra gives type 0, which takes the default ad slot 1 and the
        // Funnel.logStep(16, false) branch.
        this.conversionType = launchIntent?.getIntExtra(EXTRA_CONVERSION_TYPE, 0) ?: 0
        val sourceIntent = getIntent()
        sourceIntent?.getIntExtra(AppHelper.decodeString("", ""), 1)
        // The helper flags are restored before initViews reads them to disable the options already
        // chosen.
        if (bundle != null) {
            val closed = bundle.getBoolean(KEY_AD_SHOWN, false)
            viewHelper.closed = closed
            viewHelper.secondSelected = bundle.getBoolean(KEY_AD_LOADED, false)
            viewHelper.firstSelected = bundle.getBoolean(KEY_AD_CLOSED, false)
            this.getStore()
            // Rebuilds only when the list is empty; if it still holds entries, the saved values
            // are ignored and the live entry wins.
            if (ConvertRepository.getConvertedFiles().isEmpty()) {
                val name = bundle.getString(
                    KEY_FILE_NAME, ""
                )
                val path = bundle.getString(KEY_FILE_PATH, "")
                val flag = bundle.getBoolean(KEY_PATH_FLAG, false)
                val extra = bundle.getString(KEY_FILE_EXTRA, "")
                this.getStore()
                val list = ConvertRepository.getConvertedFiles()
                // Argument order is saved flag, path, name, thumbnail, the same order openResult
                // uses, so a restored entry matches the one that was saved.
                list.add(FileEntry(
                    flag,
                    path,
                    name,
                    extra
                ))
            }
        }
        super.onCreate(bundle)
    }

    /**
     * Themes the system bars, then on a first launch records the success and shows an ad or adds
     * the file to recent files, and on any non-recreated start logs the tool and funnel events.
     */
    override fun initData() {
        AdManager.applyStatusBar(this)
        this.isProUser = AdManager.isNightMode(this)
        val window = getWindow()
        val lightStatusBars = !this.isProUser
        // With isProUser false the status-bar icons use the light-bar appearance; with it true
        // they do not.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = lightStatusBars
        val window2 = getWindow()
        val lightNavigationBars = !this.isProUser
        WindowCompat.getInsetsController(window2, window2.decorView).isAppearanceLightNavigationBars = lightNavigationBars
        // Skipped after recreation and while a conversion is pending, so a success is counted once
        // per completed conversion and not again on rotation.
        if (!this.wasRecreated && !this.hasPendingTask) {
            // Maps conversionType to a funnel code: 1→1, 2→3, 3→4, 4→5, and any other value, such
            // as 0 or 100, →2.
            val funnelType = when (this.conversionType) {
                1 -> 1
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 2
            }
            val service = AdManager.service
            if (service != null) {
                // recordSuccess runs for every type once the service exists; only funnel codes 1
                // and 2 go on to an EventTracker event.
                AppPreferences.get(service.app).recordSuccess()
                if (funnelType == 1) {
                    EventTracker.track(EventTracker.Event.Primary)
                } else if (funnelType == 2) {
                    EventTracker.track(EventTracker.Event.Fallback)
                }
            }
        }
        if (!this.wasRecreated && !this.hasPendingTask) {
            // Types 2 to 4 ask isAdReady for their own slot; every other type, including 0, 1 and
            // 100, falls back to AdManager.isAvailable.
            val canShowAd = when (this.conversionType) {
                2 -> {
                    val service = AdManager.service
                    service != null && service.isAdReady(2, this)
                }
                3 -> {
                    val service = AdManager.service
                    service != null && service.isAdReady(3, this)
                }
                4 -> {
                    val service = AdManager.service
                    service != null && service.isAdReady(4, this)
                }
                else -> AdManager.isAvailable(this)
            }
            if (canShowAd) {
                // The listener is made once per activity instance; its two private flags live
                // inside it, so the shown report and the close handling each run at most once for
                // that listener.
                if (this.adCallback == null) {
                    this.adCallback = object : AdListener {
                        private var adCallbackHandled = false
                        private var closeHandled = false
                        // Hidden: clears adShowing, preloads slot 1 for every type, and if
                        // interstitialPending is still set, clears it and posts
                        // PdfConvertEntranceRunnable with argument 1 on mainHandler. Shown: sets
                        // adShowing and clears interstitialPending, so a later hidden callback
                        // will not post that runnable.
                        override fun onAdVisibilityChanged(shown: Boolean) {
                            if (!shown) {
                                this@PdfConvertSuccessActivity.adShowing = false
                                val service = AdManager.service
                                if (service != null) {
                                    service.preloadAd(this, 1)
                                }
                                if (this@PdfConvertSuccessActivity.interstitialPending) {
                                    this@PdfConvertSuccessActivity.interstitialPending = false
                                    this@PdfConvertSuccessActivity.mainHandler.post(
                                        PdfConvertEntranceRunnable(
                                            this@PdfConvertSuccessActivity,
                                            1
                                        )
                                    )
                                }
                            } else {
                                this@PdfConvertSuccessActivity.adShowing = true
                                this@PdfConvertSuccessActivity.interstitialPending = false
                            }
                            // Only the first visibility callback is looked at; if that first one
                            // reports hidden, the flag is used up and AdEvents.onAdShown is never
                            // sent for this listener.
                            if (!this.adCallbackHandled) {
                                this.adCallbackHandled = true
                                if (shown) {
                                    if (AdManager.service != null) {
                                        AdEvents.onAdShown(
                                            false,
                                            this@PdfConvertSuccessActivity
                                        )
                                    }
                                }
                            }
                        }

                        // Preloads the slot matching conversionType, adds the converted file to
                        // recent files if it still exists, and on the first close only may show a
                        // prompt, report the close and start the exit animation.
                        override fun onAdClose() {
                            var promptShown = false
                            this@PdfConvertSuccessActivity.adShowing = false
                            when (this@PdfConvertSuccessActivity.conversionType) {
                                2 -> {
                                    val service = AdManager.service
                                    if (service != null) {
                                        // Inside the object expression, this is the listener, so
                                        // preloadAd receives the listener and not the activity.
                                        service.preloadAd(this, 2)
                                    }
                                }
                                3 -> {
                                    val service = AdManager.service
                                    if (service != null) {
                                        service.preloadAd(this, 3)
                                    }
                                }
                                4 -> {
                                    val service = AdManager.service
                                    if (service != null) {
                                        service.preloadAd(this, 4)
                                    }
                                }
                                else -> {
                                    val service = AdManager.service
                                    if (service != null) {
                                        service.preloadAd(this, 1)
                                    }
                                }
                            }
                            this@PdfConvertSuccessActivity.getStore()
                            // Recent files get the entry only when the newest path exists on disk;
                            // a deleted or missing output is left out.
                            val lastResult = ConvertRepository.getConvertedFiles().lastOrNull()
                            if (lastResult != null) {
                                val file = File(
                                    lastResult.path
                                )
                                if (file.exists()) {
                                    if (AdManager.service != null) {
                                        RecentFiles.add(
                                            this@PdfConvertSuccessActivity,
                                            AppHelper.decodeString("", ""),
                                            file.path,
                                            file.name,
                                            false
                                        )
                                    }
                                }
                            }
                            if (!this.closeHandled) {
                                this.closeHandled = true
                                if (AdManager.service != null) {
                                    val current = ActivityTracker.currentActivity
                                    // The prompt is tried only when there is a current activity
                                    // that is not an InMobiAdActivity, the app is in the
                                    // foreground, returnedFromAd is set and this screen is not
                                    // stopped.
                                    if (current != null && current !is InMobiAdActivity && ActivityTracker.isAppForeground && this@PdfConvertSuccessActivity.returnedFromAd && !this@PdfConvertSuccessActivity.isStopped) {
                                        promptShown = if (AdManager.service != null) {
                                            PromptManager.showIfNeeded(this@PdfConvertSuccessActivity)
                                        } else {
                                            false
                                        }
                                        this@PdfConvertSuccessActivity.returnedFromAd = false
                                    }
                                }
                                if (AdManager.service != null) {
                                    AdEvents.onAdClosed(this@PdfConvertSuccessActivity)
                                }
                                // When a prompt was shown, the exit animation is not started here;
                                // onResume can still start it later when its own guard conditions
                                // hold.
                                if (!promptShown) {
                                    this@PdfConvertSuccessActivity.startExitAnimation()
                                }
                            }
                        }
                    }
                }
                // The slot passed to showAd follows the same rule as canShowAd: 2, 3 and 4 use
                // their own slot, all other types use slot 1.
                when (this.conversionType) {
                    2 -> {
                        val service = AdManager.service
                        if (service != null) {
                            service.showAd(this.adCallback!!, 2)
                        }
                    }
                    3 -> {
                        val service = AdManager.service
                        if (service != null) {
                            service.showAd(this.adCallback!!, 3)
                        }
                    }
                    4 -> {
                        val service = AdManager.service
                        if (service != null) {
                            service.showAd(this.adCallback!!, 4)
                        }
                    }
                    else -> {
                        val service = AdManager.service
                        if (service != null) {
                            service.showAd(this.adCallback!!, 1)
                        }
                    }
                }
                // Set only after showAd returns, so it stays true until a later visibility
                // callback clears it; while it is true, initViews and onResume do not start the
                // exit animation themselves.
                this.interstitialPending = true
                // closeAd is called with the same slot that showAd just used.
                when (this.conversionType) {
                    2 -> {
                        val service = AdManager.service
                        if (service != null) {
                            service.closeAd(this, 2)
                        }
                    }
                    3 -> {
                        val service = AdManager.service
                        if (service != null) {
                            service.closeAd(this, 3)
                        }
                    }
                    4 -> {
                        val service = AdManager.service
                        if (service != null) {
                            service.closeAd(this, 4)
                        }
                    }
                    else -> {
                        val service = AdManager.service
                        if (service != null) {
                            service.closeAd(this, 1)
                        }
                    }
                }
            } else {
                AppHelper.decodeString("", "")

                // Without an ad, the converted file is added to recent files at once, the same
                // step onAdClose performs after an ad.
                this.getStore()
                val lastResult = ConvertRepository.getConvertedFiles().lastOrNull()
                if (lastResult != null) {
                    val file = File(lastResult.path)
                    if (file.exists() && AdManager.service != null) {
                        RecentFiles.add(this, AppHelper.decodeString("", ""), file.path, file.name, false)
                    }
                }
            }
        }
        // Unlike the block above, this also runs while hasPendingTask is set; only recreation
        // skips it.
        if (!this.wasRecreated) {
            logToolEvent(AppHelper.decodeString("", ""))
            // Same mapping as the success block: type 3 gives code 4, so the third FunnelLog
            // branch is recorded.
            val funnelType = when (this.conversionType) {
                1 -> 1
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 2
            }
            val service = AdManager.service
            if (service != null) {
                when (funnelType) {
                    1 -> FunnelLog.record(AppHelper.decodeString(
                        "",
                        ""
                    ))
                    2 -> FunnelLog.record(AppHelper.decodeString(
                        "",
                        ""
                    ))
                    3 -> FunnelLog.record(AppHelper.decodeString(
                        "",
                        ""
                    ))
                    4 -> FunnelLog.record(AppHelper.decodeString(
                        "",
                        ""
                    ))
                    5 -> FunnelLog.record(AppHelper.decodeString("", ""))
                }
                // Records are committed in the same service check, so nothing is recorded or
                // committed when the service is missing.
                FunnelLog.commit(service.app)
            }
            // Type 1 logs step 16 as true, type 0 as false, types 2 to 4 report to core_funnel,
            // and any other value, such as 100, logs nothing here.
            when (this.conversionType) {
                1 -> Funnel.logStep(
                    16, true)
                2 -> AdManager.reportItem("core_funnel", AppHelper.decodeString("", ""))
                3 -> AdManager.reportItem("core_funnel", AppHelper.decodeString("", ""))
                4 -> AdManager.reportItem("core_funnel", AppHelper.decodeString("", ""))
                0 -> Funnel.logStep(
                    16, false)
            }
        }
    }

    /**
     * Binds every view, sets per-type visibility, wires the ConvertViewHelper prompt and options,
     * wires the tool buttons, and then decides between the exit animation and the restored
     * overlay.
     */
    override fun initViews() {
        this.topBar = findViewById(
            2131298102
        )
        this.backButton = findViewById(
            2131296400
        )
        this.loadingView = findViewById(
            2131296720
        )
        this.animationView = findViewById(
            2131297589
        )
        this.overlayView = findViewById(
            2131296688
        )
        this.iconImage = findViewById(
            2131297106
        )
        this.animationAnchor = findViewById(
            2131296612
        )
        this.previewImage = findViewById(
            2131297107
        )
        this.fileNameText = findViewById(
            2131298370
        )
        this.actionIcon = findViewById(
            2131297144
        )
        this.openFolderButton = findViewById(
            2131296636
        )
        this.shareButton = findViewById(
            2131296691
        )
        this.linkText = findViewById(
            2131298564
        )
        this.pathText = findViewById(
            2131298565
        )
        this.linkContainer = findViewById(
            2131296692
        )
        this.pathContainer = findViewById(
            2131296693
        )
        this.cardLayout = findViewById(
            2131296633
        )
        this.cardView = findViewById(
            2131296632
        )
        this.compressButton = findViewById(
            2131297432
        )
        this.convertButton = findViewById(
            2131297498
        )
        this.mergeButton = findViewById(
            2131297378
        )
        this.scanButton = findViewById(
            2131297501
        )
        this.editButton = findViewById(
            2131297514
        )
        this.dismissView = findViewById(
            2131296616
        )
        this.historyButton = findViewById(
            2131298439
        )
        this.settingsButton = findViewById(
            2131298512
        )
        val view = this.dismissView
        if (view != null) {
            // Visibility 4 is View.INVISIBLE: the view keeps its layout space but is not drawn
            // until the recreated path sets it to 0.
            view.visibility = 4
        }
        val constraintLayout = this.cardLayout
        if (constraintLayout != null) {
            // The card layout is gone (8) only for conversion type 3 and visible (0) for every
            // other type.
            val cardVisibility = if (this.conversionType != 3) 0 else 8
            constraintLayout.visibility = cardVisibility
        }
        val scanView = this.scanButton
        if (scanView != null) {
            // The scan button is shown only when the device reports some camera; otherwise it is
            // removed from layout.
            val scanVisibility =
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) 0 else 8

            scanView.visibility = scanVisibility
        }
        val helper = viewHelper
        // helper.type must be set here, before the title is chosen from it further down.
        helper.type = this.conversionType
        AppLog.debug(AppHelper.decodeString("", "") + helper.type)
        val activity = helper.activity
        // The helper's views are looked up through helper.activity, the activity passed at
        // construction, which is this screen.
        helper.promptView = activity.findViewById(2131296613)
        helper.promptContent = activity.findViewById(2131296614)
        helper.closeButton = activity.findViewById(2131297194)
        helper.firstOption = activity.findViewById(2131297481)
        helper.secondOption = activity.findViewById(2131297464)
        helper.titleText = activity.findViewById(
            2131298404
        )
        helper.optionsView = activity.findViewById(2131296615)
        helper.moreButton = activity.findViewById(
            2131297275
        )
        helper.hintText = activity.findViewById(
            2131298533
        )
        val promptView = helper.promptView
        if (promptView != null) {
            // The prompt starts hidden; only the recreated path in initViews and onResume shows it
            // again.
            promptView.visibility = 4
        }
        val hintTextView = helper.hintText
        if (hintTextView != null) {
            hintTextView.text = activity.getString(
                2131755937,
                activity.getString(2131755083)
            )
        }
        val closeView = helper.closeButton
        if (closeView != null) {
            // Closing sets helper.closed, which is saved in the bundle, so the prompt stays hidden
            // after recreation; the 600 ms throttle drops repeat taps.
            closeView.setThrottledClickListener(
                600L,
                { helper.closed = true; helper.promptView?.visibility = 4 }
            )
        }
        val firstOptionView = helper.firstOption
        if (firstOptionView != null) {
            firstOptionView.setThrottledClickListener(
                600L,
                OneArgAction(10, helper, activity)::invoke
            )
        }
        // After recreation with the first option chosen, the first option is disabled and the
        // second is dimmed to 0.3 alpha and disabled, so the earlier choice cannot be changed; the
        // block further down mirrors this for the second option.
        if (activity.wasRecreated && helper.firstSelected) {
            val firstView = helper.firstOption
            if (firstView != null) {
                firstView.isEnabled = false
            }
            val secondView = helper.secondOption
            if (secondView != null) {
                secondView.alpha = 0.3f
            }
            val secondView2 = helper.secondOption
            if (secondView2 != null) {
                secondView2.isEnabled = false
            }
        }
        val titleTextView = helper.titleText
        if (titleTextView != null) {
            // Types 0 to 4 fill one shared format string with a type-specific argument; any other
            // type, such as 100, gets a single standalone string.
            val title: CharSequence? = when (helper.type) {
                0 -> activity.getString(
                    2131755809, activity.getString(2131755463)
                )
                1 -> activity.getString(
                    2131755809, activity.getString(2131755694)
                )
                2 -> activity.getString(
                    2131755809, activity.getString(2131756139)
                )
                3 -> activity.getString(
                    2131755809, activity.getString(2131755468)
                )
                4 -> activity.getString(
                    2131755809, activity.getString(2131755594)
                )
                else -> activity.getString(2131755465)
            }
            titleTextView.text = title
        }
        val secondOptionView = helper.secondOption

        secondOptionView?.setThrottledClickListener(
            600L,
            EditorActions(
                11,
                helper,
                activity
            )::invoke
        )
        if (activity.wasRecreated && helper.secondSelected) {
            helper.secondOption?.isEnabled = false
            helper.firstOption?.alpha = 0.3f
            helper.firstOption?.isEnabled = false
        }
        val moreView = helper.moreButton

        moreView?.setThrottledClickListener(
            600L,
            ViewClick(
                helper,
                19
            )
        )
        // ConvertViewHelper.state is read on the class, not on the helper; it is reset to 0 before
        // the observer is added, and the observer is tied to this activity's lifecycle.
        val state = ConvertViewHelper.state
        state.value = 0
        val stateObserver = StateObserver(helper, 23)

        state.observe(activity, ListenerAdapter(
            stateObserver,
            3
        ))
        // The top bar's height is set to the status-bar height so content below it starts under
        // the status bar; this runs only when its params are MarginLayoutParams.
        val topView = this.topBar
        if (topView != null) {
            val layoutParams = topView.layoutParams
            val marginLayoutParams =
                layoutParams as? ViewGroup.MarginLayoutParams

            if (marginLayoutParams != null) {
                marginLayoutParams.height = StatusBarUtils.getStatusBarHeight(
                    topView.context
                )
                topView.layoutParams = marginLayoutParams
            }
        }
        val folderView = this.openFolderButton
        if (folderView != null) {
            folderView.setThrottledClickListener(
                600L,
                PdfConvertOptionClickHandler(
                    this, 1
                )
            )
        }
        val backView = this.backButton

        backView?.setOnClickListener(
            ClickRouter(
                this,
                20
            )
        )
        // The file-name label shows the last path segment of the newest entry; an empty path
        // leaves the label as the layout set it.
        this.getStore()
        val currentResult = ConvertRepository.getConvertedFiles().lastOrNull()
        if (currentResult != null) {
            val resultPath = currentResult.path
            if (resultPath.length > 0) {
                val nameView = this.fileNameText
                if (nameView != null) {
                    nameView.text = File(resultPath).name
                }
            }
        }
        val shareView = this.shareButton
        if (shareView != null) {
            shareView.setThrottledClickListener(
                600L,
                UiActionHandler(
                    this,
                    16
                )
            )
        }
        // On API 26 and above the underlined link row is shown and the folder row is removed;
        // below 26 it is the other way round.
        if (Build.VERSION.SDK_INT >= 26) {
            val linkView = this.linkContainer
            if (linkView != null) {
                linkView.visibility = 0
            }
            val pathView = this.pathContainer
            if (pathView != null) {
                pathView.visibility = 8
            }
            val linkTextView = this.linkText
            if (linkTextView != null) {
                val linkLabel: CharSequence = getString(2131756119)
                val spannableString = SpannableString(linkLabel)
                // The underline spans the whole label, from index 0 to its length.
                spannableString.setSpan(
                    UnderlineSpan(),
                    0,
                    linkLabel.length,
                    33
                )
                linkTextView.text = spannableString
            }
        } else {
            val linkView = this.linkContainer
            if (linkView != null) {
                linkView.visibility = 8
            }
            val pathView = this.pathContainer
            if (pathView != null) {
                pathView.visibility = 0
            }
            val pathTextView = this.pathText
            if (pathTextView != null) {
                this.getStore()
                val pathResult = ConvertRepository.getConvertedFiles().lastOrNull()
                if (pathResult != null) {
                    val separator = AppHelper.decodeString("", "")
                    val fullPath = pathResult.path
                    // The folder part is everything before the last separator; a path with no
                    // separator is shown whole.
                    val separatorIndex = fullPath.lastIndexOf(separator)
                    val folderPath =
                        if (separatorIndex != -1) fullPath.substring(
                            0,
                            separatorIndex
                        ) else fullPath
                    val locationText = this.getString(2131755668) + ":" + folderPath
                    // the leading space is replaced by the icon span
                    val spannableString = SpannableString("  " + locationText)
                    val drawable = CenteredImageSpan(
                        this, 2131166806
                    )
                    spannableString.setSpan(
                        drawable,
                        0,
                        1,
                        33
                    )
                    pathTextView.text = spannableString
                }
            }
        }
        val historyView = this.historyButton

        historyView?.setThrottledClickListener(
            600L,
            PdfConvertClickHandler(
                this, 1
            )
        )
        val settingsView = this.settingsButton

        settingsView?.setThrottledClickListener(
            600L,
            MenuClick(
                this, 1
            )
        )
        // When isSmallerThanWidth(600, this) is false, the card's width becomes 70% of its
        // constraint width.
        if (!app.util.AppUtils.isSmallerThanWidth(600, this)) {
            val card = this.cardView
            if (card != null) {
                val cardParams = card.layoutParams as?
                        ConstraintLayout.LayoutParams

                if (cardParams != null) {
                    cardParams.matchConstraintPercentWidth = 0.7f
                    card.layoutParams = cardParams
                }
            }
        }
        val compressView = this.compressButton

        compressView?.setThrottledClickListener(
            600L,
            PdfConvertOptionClickHandler(
                this, 2
            )
        )
        val convertView = this.convertButton

        convertView?.setThrottledClickListener(
            600L,
            PdfConvertClickHandler(
                this,
                0
            )
        )
        val mergeView = this.mergeButton

        mergeView?.setThrottledClickListener(
            600L,
            MenuClick(
                this,
                0
            )
        )
        val scanClickView = this.scanButton

        scanClickView?.setThrottledClickListener(
            600L,
            PdfConvertOptionClickHandler(
                this,
                0
            )
        )
        val editView = this.editButton

        editView?.setThrottledClickListener(
            600L,
            UiEventDispatcher(
                this,
                19
            )
        )
        // The overlay is hidden here and shown again only on the recreated path below.
        val overlay = this.overlayView
        if (overlay != null) {
            overlay.visibility = 4
        }
        // On a fresh start the exit animation runs at once unless an ad is showing or pending; in
        // those cases the ad listener or onResume starts it.
        if (!this.wasRecreated) {
            if (!this.adShowing && !this.interstitialPending) {
                this.startExitAnimation()
            }
        } else {
            val overlayShown = this.overlayView
            if (overlayShown != null) {
                overlayShown.visibility = 0
            }
            val dismiss = this.dismissView
            if (dismiss != null) {
                dismiss.visibility = 0
            }
            if (!helper.closed) {
                val service = AdManager.service
                var showPrompt = true
                // With no service, showPrompt stays true, so the prompt is shown unless it was
                // closed.
                if (service != null) showPrompt =
                    !AdConfig2.isPremium(service.app)

                if (showPrompt) {
                    val prompt = helper.promptView
                    if (prompt != null) {
                        prompt.visibility = 0
                    }
                }
            }
        }
        this.getStore()
        val lastResult = ConvertRepository.getConvertedFiles().lastOrNull()
        // Entries with an empty path skip both the layout change and the preview task.
        if (lastResult != null && lastResult.path.isNotEmpty()) {
            val details = AppHelper.decodeString("", "") + this.conversionType + AppHelper.decodeString("", "") + lastResult.path +
                    AppHelper.decodeString("", "") + lastResult.thumbnailPath + lastResult.saved
            // A saved entry swaps the icon image and resizes it to 40% of the height with a new
            // ratio, and sizes the preview to 67% height, 80% width with vertical bias 0.57.
            if (lastResult.saved) {
                val icon = this.iconImage
                val layoutParams = icon?.layoutParams

                val iconParams = layoutParams as ConstraintLayout.LayoutParams
                iconParams.matchConstraintPercentHeight = 0.4f
                iconParams.dimensionRatio = AppHelper.decodeString("", "")
                this.iconImage?.layoutParams = iconParams
                this.iconImage?.setImageResource(2131166732)
                val preview = this.previewImage
                val previewLayoutParams = preview?.layoutParams

                val previewParams = previewLayoutParams as ConstraintLayout.LayoutParams
                previewParams.matchConstraintPercentHeight = 0.67f
                previewParams.matchConstraintPercentWidth = 0.8f
                previewParams.verticalBias = 0.57f
                this.previewImage?.layoutParams = previewParams
            }
            // TaskDispatcher with the entry is posted to the preview view's queue instead of
            // running inline in initViews.
            this.previewImage?.post(
                TaskDispatcher(
                    1,
                    this,
                    lastResult
                )
            )
        }
    }

    /**
     * Three branches: back from an ad, a fresh start, or a recreated screen; the last two repeat
     * initViews' ending, so the exit animation or the overlay and prompt are re-checked on every
     * resume.
     */
    override fun onResume() {
        super.onResume()
        // While an ad is still showing, returnedFromAd stays set, so a later resume tries the
        // prompt again.
        if (this.returnedFromAd) {
            if (!this.adShowing) {
                if (AdManager.service != null) {
                    PromptManager.showIfNeeded(this)
                }
                this.returnedFromAd = false
            }
        } else if (!this.wasRecreated) {
            // Calling startExitAnimation on every resume is harmless because exitStarted turns
            // calls after the first into no-ops.
            if (!this.adShowing && !this.interstitialPending) {
                this.startExitAnimation()
            }
        } else {
            val view = this.overlayView
            if (view != null) {
                view.visibility = 0
            }
            val dismiss = this.dismissView
            if (dismiss != null) {
                dismiss.visibility = 0
            }
            val helper = viewHelper
            if (!helper.closed) {
                val service = AdManager.service
                var showPrompt = true
                if (service != null) showPrompt =
                    !AdConfig2.isPremium(service.app)

                if (showPrompt) {
                    val prompt = helper.promptView
                    if (prompt != null) {
                        prompt.visibility = 0
                    }
                }
            }
        }
    }

    /**
     * Types 0 to 4 each map to their own label; any other type, such as 100, gets an empty suffix,
     * which makes logToolEvent and openConvertedFile skip their reports.
     */
    fun getTypeSuffix(): String =
        when (this.conversionType) {
            0 -> AppHelper.decodeString("", "")
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            3 -> AppHelper.decodeString("", "")
            4 -> AppHelper.decodeString("", "")
            else -> ""
        }

    /** The screen's dispatchers read the store under this name. */
    val viewModel: EmptyStateViewModel get() = getStore()

    fun getStore(): EmptyStateViewModel {
        return this.lazyStore.value
    }

    /**
     * Sends two "tool" reports, event_suffix and event plus a fixed tail; with an empty suffix, as
     * for type 100, neither is sent.
     */
    fun logToolEvent(event: String) {
        val suffix = this.getTypeSuffix()
        if (suffix.length > 0) {
            val typedEvent = "${event}_$suffix"
            AdManager.reportItem("tool", typedEvent)
            val plainEvent = event + AppHelper.decodeString("", "")
            AdManager.reportItem("tool", plainEvent)
        }
    }

    /**
     * Posts three steps on animationAnchor: ActionRunnable at once, SuccessAnimRunnable after 66
     * ms and PdfConvertEntranceRunnable after 516 ms (66 + 450). If the anchor is null, nothing is
     * posted but exitStarted is still set, so no later call retries.
     */
    fun startExitAnimation() {
        if (this.exitStarted) return
        this.exitStarted = true
        this.animationAnchor?.post(
            ActionRunnable(
                this,
                0
            )
        )
        val delay = 66
        this.animationAnchor?.postDelayed(
            SuccessAnimRunnable(
                this,
                0
            ), delay.toLong()
        )
        this.animationAnchor?.postDelayed(
            PdfConvertEntranceRunnable(
                this,
                0
            ), delay + 450L
        )
    }

    /**
     * Reports the chosen action for types 1 to 5, then opens the newest converted file the way the
     * type asks. Every type except 4 then resets the shared repository values and list, and type 4
     * keeps them.
     */
    fun openConvertedFile(type: Int) {
        val typeSuffix = this.getTypeSuffix()
        if (typeSuffix.length > 0) {
            val action = when (type) {
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                5 -> AppHelper.decodeString("", "")
                else -> ""
            }
            if (action.length > 0) {
                // With type suffix S and action A, the first report is "S_A" and the second is a
                // fixed prefix followed by A.
                val typedEvent = typeSuffix + "_" + action
                AdManager.reportItem("tool", typedEvent)
                val actionEvent = AppHelper.decodeString(
                    "",
                    ""
                ) + action
                AdManager.reportItem("tool", actionEvent)
            }
        }
        this.getStore()

        val lastResult = ConvertRepository.getConvertedFiles().lastOrNull()
        if (lastResult != null) {
            val path = lastResult.path
            // A missing output file shows a toast and returns before the reset below, so the entry
            // stays in the list.
            if (!File(path).exists()) {
                ToastUtil.showToast(this, this.getString(2131755386), 1, null)
                return
            }
            if (attachedBaseContext != null) {
                // Opening needs a non-null attachedBaseContext and a service; without them nothing
                // opens, but the reset below still runs for types other than 4.
                if (AdManager.service != null && path.isNotEmpty() && File(
                        path
                    ).exists()
                ) {
                    when (type) {
                        1 -> {
                            // Types 1, 2, 3 and 5 start MainActivity with 100 and then open the
                            // file with their own code: 34, 46, 35 and 41.
                            MainActivity.start(this, 100)
                            ProcessFileUtil.openConvertedFile(this, path, 34)
                        }
                        2 -> {
                            MainActivity.start(this, 100)
                            ProcessFileUtil.openConvertedFile(this, path, 46)
                        }
                        3 -> {
                            MainActivity.start(this, 100)
                            ProcessFileUtil.openConvertedFile(this, path, 35)
                        }
                        4 -> {
                            FunnelLog.record(AppHelper.decodeString(
                                "",
                                ""
                            ))
                            FunnelLog.submit(this)
                            val file = File(path)
                            if (path.isNotEmpty() && file.exists()) {
                                // Below API 28 storage permission is required; without it a toast
                                // is shown and the method returns.
                                if (Build.VERSION.SDK_INT < 28) {
                                    if (!PermissionUtils.hasStoragePermission(this)) {
                                        ToastUtils.showToast(
                                            this, this.getString(
                                                2131755387
                                            ), null
                                        )
                                        return
                                    }
                                }
                                // The file work runs as a FileTask inside AppHelper.startCoroutine
                                // instead of on this call's stack.
                                AppHelper.startCoroutine(
                                    this, null, { FileTask(this@PdfConvertSuccessActivity, file, null).run() }, 3
                                )
                            } else {
                                ToastUtils.showToast(
                                    this, this.getString(2131755387),
                                    null
                                )
                            }
                        }
                        5 -> {
                            MainActivity.start(this, 100)
                            ProcessFileUtil.openConvertedFile(this, path, 41)
                            FunnelLog.record(AppHelper.decodeString(
                                "",
                                ""
                            ))
                            FunnelLog.submit(this)
                        }
                    }
                }
            }
            // Type 4 keeps the repository state; every other type clears the shared values and the
            // converted-file list.
            if (type != 4) {
                this.getStore()
                ConvertRepository.folders.value = null
                ConvertRepository.selectedFolder.value = null
                ConvertRepository.currentFolder.value = null
                ConvertRepository.selectedImages.value = null
                ConvertRepository.imagesLiveData.value = null
                ConvertRepository.getConvertedFiles().clear()
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only request code 2425 with resultCode -1 (Activity.RESULT_OK) is handled; the
        // repository is reset only when openUriFile reports that the returned URI was opened.
        if (resultCode == -1 && requestCode == 2425) {
            AdManager.setAdShown(this)
            if (intent != null) {
                val data = intent.data
                if (data != null) {
                    val opened = if (AdManager.service != null) {
                        ProcessFileUtil.openUriFile(this, data, 30, true)
                    } else {
                        false
                    }
                    if (opened) {
                        this.getStore()
                        ConvertRepository.folders.value = null
                        ConvertRepository.selectedFolder.value = null
                        ConvertRepository.currentFolder.value = null
                        ConvertRepository.selectedImages.value = null
                        ConvertRepository.imagesLiveData.value = null
                        ConvertRepository.getConvertedFiles().clear()
                    }
                }
            }
        }
    }

    /**
     * Type 100, set by openResult when directBack is true, clears the repository and runs the
     * default back. Every other type logs the back event, clears temp files, stores a ready ad
     * slot for types 2 to 4, launches the picker and clears the repository without calling
     * super.onBackPressed.
     */
    override fun onBackPressed() {
        if (this.conversionType == 100) {
            this.getStore()
            ConvertRepository.folders.value = null
            ConvertRepository.selectedFolder.value = null
            ConvertRepository.currentFolder.value = null
            ConvertRepository.selectedImages.value = null
            ConvertRepository.imagesLiveData.value = null
            ConvertRepository.getConvertedFiles().clear()
            super.onBackPressed()
            return
        }

        this.logToolEvent(
            AppHelper.decodeString(
                "",
                ""
            )
        )
        TempFiles.clear()
        when (this.conversionType) {
            2 -> {
                val service = AdManager.service
                // AppConfig.pendingAdSlot is written only when that slot's ad is ready; otherwise
                // it keeps whatever value it already had.
                if (service != null && service.isAdReady(
                        2,
                        this
                    )
                ) {
                    AppConfig.pendingAdSlot = 2
                }
            }
            3 -> {
                val service = AdManager.service
                if (service != null && service.isAdReady(
                        3,
                        this
                    )
                ) {
                    AppConfig.pendingAdSlot = 3
                }
            }
            4 -> {
                val service = AdManager.service
                if (service != null && service.isAdReady(
                        4,
                        this
                    )
                ) {
                    AppConfig.pendingAdSlot = 4
                }
            }
        }
        AdManager.launchPicker(this)
        this.getStore()
        ConvertRepository.folders.value = null
        ConvertRepository.selectedFolder.value = null
        ConvertRepository.currentFolder.value = null
        ConvertRepository.selectedImages.value = null
        ConvertRepository.imagesLiveData.value = null
        ConvertRepository.getConvertedFiles().clear()
    }

    /**
     * Turns tracking off, passes the listener to preloadAd for the slot matching conversionType,
     * and drops every runnable still queued on mainHandler.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdManager.setTrackingEnabled(false)
        // No listener exists when initData never took the ad path, for example after recreation,
        // and then no preload is made here.
        val callback = this.adCallback
        if (callback != null) {
            when (this.conversionType) {
                2 -> {
                    val service = AdManager.service
                    if (service != null) {
                        service.preloadAd(callback, 2)
                    }
                }
                3 -> {
                    val service = AdManager.service
                    if (service != null) {
                        service.preloadAd(callback, 3)
                    }
                }
                4 -> {
                    val service = AdManager.service
                    if (service != null) {
                        service.preloadAd(callback, 4)
                    }
                }
                else -> {
                    val service = AdManager.service
                    if (service != null) {
                        service.preloadAd(callback, 1)
                    }
                }
            }
        }
        this.mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applies the theme on every focus change, whether focus was gained or lost.
        AdManager.applyTheme(this)
    }

    interface AdListener : app.ads.AdListener

    /** The converted file that the rename dialog renames, with its folder and list entry. */
    class ConversionParams(val activity: PdfConvertSuccessActivity, val file: File, val outputDir: File, val entry: FileEntry)

    /**
     * All bundle and intent keys are built once, when the companion is initialised, by
     * AppHelper.decodeString.
     */
    companion object {
        /** The companion as the screen's dispatchers name it. */
        @JvmField
        val LAUNCHER = this

        @JvmField
        val KEY_WAS_RECREATED: String = AppHelper.decodeString("", "")
        @JvmField
        val EXTRA_CONVERSION_TYPE: String = AppHelper.decodeString("", "")

        /**
         * Companion initialisers run in source order, so this block runs after KEY_WAS_RECREATED
         * and EXTRA_CONVERSION_TYPE are set and before the remaining keys; its results are
         * discarded.
         */
        init {
            AppHelper.decodeString("", "")
            AppHelper.decodeString("", "")
        }

        @JvmField
        val KEY_AD_SHOWN: String = AppHelper.decodeString("", "")
        @JvmField
        val KEY_AD_LOADED: String = AppHelper.decodeString("", "")
        @JvmField
        val KEY_AD_CLOSED: String = AppHelper.decodeString("", "")
        @JvmField
        val KEY_PATH_FLAG: String = AppHelper.decodeString("", "")
        @JvmField
        val KEY_FILE_PATH: String = AppHelper.decodeString("", "")
        @JvmField
        val KEY_FILE_NAME: String = AppHelper.decodeString("", "")
        @JvmField
        val KEY_FILE_EXTRA: String = AppHelper.decodeString("", "")

        /**
         * Starts this screen with four extras, the conversion type, both paths and the interaction
         * source; onCreate reads the type through EXTRA_CONVERSION_TYPE, so the first key built
         * here must resolve to the same string.
         */
        fun launch(
            context: Context,
            originalPdfPath: String,
            conversionType: Int,
            interactionSource: Int,
            pdfFilePath: String?
        ) {
            val intent = Intent(
                context, PdfConvertSuccessActivity::class.java
            )
            intent.putExtra(AppHelper.decodeString(
                "",
                ""
            ), conversionType)
            intent.putExtra(AppHelper.decodeString(
                "",
                ""
            ), originalPdfPath)
            intent.putExtra(AppHelper.decodeString(
                "",
                ""
            ), pdfFilePath)
            intent.putExtra(AppHelper.decodeString(
                "",
                ""
            ), interactionSource)

            context.startActivity(intent)
        }

        /**
         * Replaces the converted-file list with a single entry for file and then launches the
         * screen. For example, file /x/a.pdf with Pair(true, t) and directBack false stores
         * FileEntry(true, "/x/a.pdf", "a.pdf".toDisplayName(), t) and launches with type 2 and
         * interaction source 99.
         */
        fun openResult(
            context: Context,
            file: File,
            conversionValue: Pair<Boolean, String>,
            directBack: Boolean
        ) {
            val absolutePath = file.absolutePath
            val list = ConvertRepository.getConvertedFiles()
            // The list is cleared first, so the new file is the only entry and lastOrNull on the
            // new screen returns it.
            list.clear()
            val fileName: String = file.name
            val displayName = fileName.toDisplayName()
            val flag = conversionValue.first
            val extra = conversionValue.second

            list.add(
                FileEntry(
                    flag,
                    absolutePath,
                    displayName,
                    extra
                )
            )
            // type 100 makes back navigation return straight to the caller
            val type = if (directBack) 100 else 2

            launch(
                context,
                "", type, 99, ""
            )
        }
    }
}
