/*
 * Drives a rating-and-feedback screen on top of FeedbackActivity: five star views hold a 0–5
 * rating, a text input keeps itself scrolled into view, and feedback, camera-permission and
 * integrity events are logged. initData wires the views, registers an AdController in SharedHolder
 * whose events log the stage and rating, and starts setRating from the intent's mode extra. Camera
 * access runs through onFeedbackReady, onRequestPermissionsResult and onResume, which either
 * launch the camera or show lazily built ExitDialog instances. onDestroy undoes the shared
 * registration and cancels pendingJob.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck

import all.documentreader.filereader.office.viewer.FeedbackActivity
import all.documentreader.filereader.office.viewer.R
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.ads.AdController
import app.billing.BillingManager
import app.billing.FeatureGate
import app.billing.launch
import app.click.ClickDispatcher2
import app.click.SharedHolder
import app.common.PermissionUtils
import app.common.PrefsHelper
import app.core2.AppHelper
import kotlinx.coroutines.Job
import app.dialog.ClickDispatcher
import app.dialog.ClickHandler
import app.dialog.ClickHandler2
import app.dialog3.ExitDialog
import app.dismiss.DismissOnClick
import app.dispatch2.ResultCallback
import app.util4.CommonUtils.logEvent
import R.All2RateFeedbackCallback
import R.RateActivityClickListener
import R.ViewTouchListener
import app.support.NotificationParams
import app.tasks2.TaskDispatcher
import app.tracking.Tracker
import app.util3.LayoutObserver
import app.util3.SharedText
import app.util3.StatusBarUtils
import app.util4.CommonUtils
import ui.reason.ReasonType
import app.crypto.StringDecoder

/**
 * 评价反馈页：星级评分、反馈输入与相机权限处理。
 */
class All2RateFeedbackActivity : FeedbackActivity() {

    companion object {
        @JvmField
        val companion: Companion = this

        /**
         * Intent extra keys read in initData, both filled once when the companion's init block
         * runs.
         */
        @JvmField
        val stageExtra: String

        @JvmField
        val modeExtra: String

        /**
         * Several decode results here are discarded; only the ones assigned become stageExtra and
         * modeExtra.
         */
        init {
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            stageExtra = StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            StringDecoder.decode("", "")
            modeExtra = StringDecoder.decode("", "")
        }

        /**
         * Maps stages 2 through 8 to their own labels; any other value, including the -1 that
         * initData uses when the stage extra is absent, gets the default label.
         */
        fun stageLabel(activity: All2RateFeedbackActivity, stage: Int): String {
            return when (stage) {
                2 -> StringDecoder.decode("", "")
                3 -> StringDecoder.decode("", "")
                4 -> StringDecoder.decode("", "")
                5 -> StringDecoder.decode("", "")
                6 -> StringDecoder.decode("", "")
                7 -> StringDecoder.decode("", "")
                8 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }
        }

        // mask 的低四位依次对应前四颗星，置位表示不选中；第五颗星不选中
        fun applyStarMask(activity: All2RateFeedbackActivity, mask: Int) {
            // Worked example: mask 24 is 16+8, so bits 1, 2 and 4 are clear and bit 8 is set,
            // selecting stars one to three only; bit 16 is never read here, and mask 31 clears all
            // four.
            activity.setStarSelection(
                (mask and 1) == 0,
                (mask and 2) == 0,
                (mask and 4) == 0,
                (mask and 8) == 0,
                false
            )
        }

        /**
         * Logs two events under the same "camperm" key for each call: the event joined to value by
         * a decoded separator, and the event with another decoded suffix.
         */
        fun logPermissionEvent(event: String, value: String) {
            val content = StringBuilder(event)
                .append(StringDecoder.decode("", ""))
                .append(value)
                .toString()
            logEvent("camperm", content)
            logEvent("camperm", event + AppHelper.decodeString("", ""))
        }
    }

    /**
     * Star views looked up in initData; they stay null until then, which is why setStarSelection
     * uses safe calls.
     */
    var ratingStar1: ImageView? = null
    var ratingStar2: ImageView? = null
    var ratingStar3: ImageView? = null
    var ratingStar4: ImageView? = null
    var ratingStar5: ImageView? = null
    /**
     * Current star count, 0 to 5, written only through setRating and read by toggleRating and the
     * feedback logger.
     */
    @JvmField
    var rating: Int = 0
    /**
     * Both dialogs are created on first need and then reused, so repeated denials show the same
     * instance.
     */
    var permissionDialog: ExitDialog? = null
    var settingsDialog: ExitDialog? = null
    /**
     * When true, the next onResume rechecks camera permission once and clears the flag.
     */
    var pendingSettingsReturn: Boolean = false
    /**
     * Picks which suffix is logged when the camera permission is finally granted; the request
     * paths in onFeedbackReady reset it to false.
     */
    var mediaPermissionFlag: Boolean = false
    var pendingJob: Job? = null
    /**
     * Attached in initData and detached in onDestroy, keeping its lifetime matched to the
     * activity.
     */
    val lifecycleHelper = LayoutObserver()
    val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return 2131493022
    }

    override fun initData() {
        super.initData()
        // Night mode is true only when the UI mode's night bits equal UI_MODE_NIGHT_YES; it picks
        // the bar colour and asks for light status-bar appearance only in day mode.
        val nightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val barColor = ContextCompat.getColor(this, if (nightMode) 2131034381 else 2131034495)
        StatusBarUtils.setBarColorAndAppearance(this, barColor, !nightMode)
        StatusBarUtils.hideNavigationBar(this)
        // Missing extras fall back to stage -1 and mode 0, so a bare launch starts with every star
        // cleared.
        val stage = intent.getIntExtra(stageExtra, -1)
        val mode = intent.getIntExtra(modeExtra, 0)
        // The controller captures this activity and stage; onDestroy sets the field back to null
        // so the shared holder stops referencing it.
        SharedHolder.instances.get().settings = object : AdController() {
            override fun onEvent(event: Int) {
                if (event != 7) {
                    if (event != 6) {
                        if (event == 5) {
                            val suffix = stageLabel(this@All2RateFeedbackActivity, stage)
                            CommonUtils.logFeedback(StringDecoder.decode("", "") + suffix + StringDecoder.decode("", ""))
                        }
                    } else {
                        val prefix = StringDecoder.decode("", "")
                        val suffix = stageLabel(this@All2RateFeedbackActivity, stage)
                        val separator = StringDecoder.decode("", "")
                        // Event 6 adds a rating bucket with three outcomes: 0, 5, or any value
                        // from 1 to 4.
                        val ratingText = when (rating) {
                            0 -> StringDecoder.decode("", "")
                            5 -> StringDecoder.decode("", "")
                            else -> StringDecoder.decode("", "")
                        }
                        CommonUtils.logFeedback(prefix + suffix + separator + ratingText)
                    }
                } else {
                    val suffix = stageLabel(this@All2RateFeedbackActivity, stage)
                    CommonUtils.logFeedback(StringDecoder.decode("", "") + suffix + StringDecoder.decode("", ""))
                }
            }
        }
        findViewById<View>(R.id.rate_fb_dismiss_area)?.setOnClickListener(
            DismissOnClick(1)
        )
        findViewById<View>(R.id.rate_fb_close_btn)?.setOnClickListener(
            RateActivityClickListener(this, 0)
        )
        val editText = findViewById<AppCompatEditText>(R.id.rate_fb_input)
        editText?.hint = getString(2131755826)
        // Each star has its own listener object with its own int argument; the mapping from click
        // to rating happens inside those listeners.
        ratingStar1 = findViewById<ImageView>(R.id.rate_fb_star1).apply {
            setOnClickListener(ClickDispatcher2(this@All2RateFeedbackActivity, 19))
        }
        ratingStar2 = findViewById<ImageView>(R.id.rate_fb_star2).apply {
            setOnClickListener(ClickHandler(this@All2RateFeedbackActivity, 20))
        }
        ratingStar3 = findViewById<ImageView>(R.id.rate_fb_star3).apply {
            setOnClickListener(ClickDispatcher(this@All2RateFeedbackActivity, 15))
        }
        ratingStar4 = findViewById<ImageView>(R.id.rate_fb_star4).apply {
            setOnClickListener(ClickHandler2(this@All2RateFeedbackActivity, 12))
        }
        ratingStar5 = findViewById<ImageView>(R.id.rate_fb_star5).apply {
            setOnClickListener(RateActivityClickListener(this@All2RateFeedbackActivity, 1))
        }
        // Called after the star views are assigned, otherwise the selection states would land on
        // null views.
        setRating(mode)
        val scrollView = findViewById<View>(R.id.rate_fb_scroll) as? NestedScrollView
        lifecycleHelper.attach(this, ResultCallback(this, scrollView, editText, 1))
        // Every text change scrolls the container down and keeps the input focused so typed text
        // stays visible above the keyboard.
        editText?.addTextChangedListener(ScrollAndFocusWatcher(scrollView, editText))
        editText?.setOnTouchListener(ViewTouchListener(editText, 0))
        scrollView?.post(TaskDispatcher(scrollView, 11))
        BillingManager.provider.getInstance(this).queryProducts(null)
        Tracker.start(this)
        // 完整性校验：读取内容的 1429..1460 段与预期字节比对，不一致时终止
        try {
            val key = SignatureCheck.read(this)
            // The slice is 31 characters (1429 inclusive to 1460 exclusive); content shorter than
            // 1460 makes substring throw, which the catch turns into a failure.
            val signature = key.substring(1429, 1460).toByteArray()
            val expected = "".toByteArray()
            val now = System.currentTimeMillis()
            // Time parity picks the check: on an even millisecond only a random-length prefix is
            // compared, on an odd one the whole array.
            if (now % 2L == 0L) {
                val limit = SignatureCheck.random.nextInt(0, signature.size / 2)
                var mismatch = 0
                // The range is inclusive, so limit 0 still compares one byte; limit comes from
                // nextInt(0, size/2), at most size/2 - 1.
                for (i in 0..limit) {
                    if (signature[i] != expected[i]) {
                        mismatch = 16
                        break
                    }
                }
                if (mismatch != 0) {
                    SignatureCheck.fail()
                }
            } else if (!expected.contentEquals(signature)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
    }

    /**
     * Launches the camera directly when permission is held; otherwise acts on the request state: 1
     * and 2 log, 2 also re-requests with the last argument false, 3 shows the settings dialog, and
     * any other state does nothing.
     */
    override fun onFeedbackReady() {
        if (PermissionUtils.hasCameraPermission(this)) {
            launchCamera(this)
        } else {
            val state = PermissionUtils.requestCameraPermission(this, 1001, true)
            if (state != 1) {
                if (state != 2) {
                    if (state == 3) {
                        showPermissionDialog(false)
                    }
                } else {
                    mediaPermissionFlag = false
                    PermissionUtils.requestCameraPermission(this, 1001, false)
                    logPermissionEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
            } else {
                mediaPermissionFlag = false
                logPermissionEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }
    }

    override fun getPhotoTextColor(): Int? {
        return 2131493019
    }

    override fun getReasonTextColor(): Int? {
        return 2131493021
    }

    /**
     * Launches FeatureGate only when a reason is being selected and its text equals that string
     * resource; deselecting the same reason does nothing.
     */
    override fun onReasonChanged(reasonType: ReasonType) {
        if (reasonType.selected && reasonType.content == getString(2131755947)) {
            FeatureGate.launch(this)
        }
    }

    /**
     * An invisible attachment icon is collapsed to GONE with the hint before the base class
     * recomputes the submit state.
     */
    override fun updateSubmitState() {
        val isTransparent = attachmentIcon?.visibility == View.INVISIBLE
        if (isTransparent) {
            attachmentIcon?.visibility = View.GONE
            hintText?.visibility = View.GONE
        }
        super.updateSubmitState()
        // After the base update, any dimmed button is forced to 0.3, so 0.5 becomes 0.3 while a
        // fully opaque button stays at 1.
        feedbackCommit?.let {
            if (it.alpha < 1f) {
                it.alpha = 0.3f
            }
        }
    }

    fun getScreenName(): String {
        return SharedText.text
    }

    /**
     * Detaches the observer, clears the shared controller and cancels any pending job.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.detach()
        SharedHolder.instances.get().settings = null
        pendingJob?.cancel(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 没有任何权限被授予（含结果为空）时的处理
        val noneGranted = grantResults.none { it == PackageManager.PERMISSION_GRANTED }
        // With nothing granted, a rationale-eligible result is passed to handlePermissionResult
        // and processing continues below; otherwise a zero stored preference shows the settings
        // dialog and returns before the request-code branch.
        if (noneGranted) {
            if (PermissionUtils.shouldShowRationale(this, PermissionUtils.cameraPermissions)) {
                PermissionUtils.handlePermissionResult(this, permissions, grantResults)
            } else if (PrefsHelper.holder.getInstance(this).getLong(StringDecoder.decode("", ""), 0L) == 0L) {
                showPermissionDialog(false)
                return
            }
        }

        // Only request code 1001, used by onFeedbackReady, reaches the grant, rationale or
        // settings handling.
        if (requestCode == 1001) {
            if (PermissionUtils.handlePermissionResult(this, permissions, grantResults)) {
                val logSuffix = if (mediaPermissionFlag) {
                    StringDecoder.decode("", "")
                } else {
                    StringDecoder.decode("", "")
                }
                logPermissionEvent(StringDecoder.decode("", ""), logSuffix)
                launchCamera(this)
            } else if (PermissionUtils.shouldShowRationale(this, PermissionUtils.cameraPermissions)) {
                if (permissionDialog == null) {
                    permissionDialog = ExitDialog.ExitDialogFactory.create(this, NotificationParams(this, 12))
                }
                permissionDialog?.show()
                logPermissionEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            } else {
                showPermissionDialog(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared and the job cancelled before checking, so later resumes do not
        // repeat this path; a still-missing permission reopens the settings dialog with logging
        // skipped.
        if (pendingSettingsReturn) {
            pendingSettingsReturn = false
            pendingJob?.cancel(null)
            if (PermissionUtils.hasCameraPermission(this)) {
                logPermissionEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                launchCamera(this)
                return
            }
            showPermissionDialog(true)
        }
    }

    /**
     * Hides the navigation bar again whenever window focus changes, not just at startup.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        StatusBarUtils.hideNavigationBar(this)
    }

    /**
     * Stars 1 to 4 use masks that leave the first N bits clear, e.g. 2 uses 28 (16+8+4), selecting
     * stars one and two; 5 bypasses the mask because applyStarMask always clears the fifth star,
     * and any value outside 1–5 resets to 0.
     */
    fun setRating(stars: Int) {
        when (stars) {
            1 -> {
                applyStarMask(this, 30)
                rating = 1
            }
            2 -> {
                applyStarMask(this, 28)
                rating = 2
            }
            3 -> {
                applyStarMask(this, 24)
                rating = 3
            }
            4 -> {
                applyStarMask(this, 16)
                rating = 4
            }
            5 -> {
                setStarSelection(true, true, true, true, true)
                rating = 5
            }
            else -> {
                applyStarMask(this, 31)
                rating = 0
            }
        }
    }

    /**
     * Writes all five selection states in one call so no star keeps a stale state.
     */
    fun setStarSelection(
        star1: Boolean,
        star2: Boolean,
        star3: Boolean,
        star4: Boolean,
        star5: Boolean
    ) {
        ratingStar1?.isSelected = star1
        ratingStar2?.isSelected = star2
        ratingStar3?.isSelected = star3
        ratingStar4?.isSelected = star4
        ratingStar5?.isSelected = star5
    }

    /**
     * Tapping the current rating lowers it by one: at 3, tapping 3 gives 2, and at 1 it drops to 0
     * with every star cleared.
     */
    fun toggleRating(stars: Int) {
        if (rating == stars) {
            setRating(rating - 1)
        } else {
            setRating(stars)
        }
    }

    /**
     * Passing true, as onResume does, shows the dialog without logging the event.
     */
    fun showPermissionDialog(restrictFlow: Boolean) {
        if (settingsDialog == null) {
            settingsDialog = ExitDialog.ExitDialogFactory.create(this, All2RateFeedbackCallback(this))
        }
        settingsDialog?.show()
        if (!restrictFlow) {
            logPermissionEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
    }

    /**
     * Empty before/on callbacks are required by TextWatcher; only the after-change step acts.
     */
    class ScrollAndFocusWatcher(
        private val scrollView: NestedScrollView?,
        private val editText: AppCompatEditText?,
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * 130 is View.FOCUS_DOWN, so fullScroll moves to the bottom of the scroll view, where the
         * input sits, before focus is requested.
         */
        override fun afterTextChanged(s: Editable?) {
            scrollView?.fullScroll(130)
            editText?.requestFocus()
        }
    }
}
