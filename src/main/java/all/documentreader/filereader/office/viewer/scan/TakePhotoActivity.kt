/*
 * Runs the camera screen of the document scanner, which takes photos and hands them to the page
 * lists in BitmapCache. The launch extras choose what happens to each shot. Source types 0 and 1
 * add shots to BitmapCache.queue for a later adjust page. Type 2 detects page corners and replaces
 * the page being edited. Type 3 publishes the file path and closes. Around this sit several
 * supporting pieces: the camera permission flow, which can route through app settings and is
 * rechecked in onResume, an orientation listener that turns the controls upright, a sensor-driven
 * level bubble, and tap-to-focus feedback. The handlers, sensor listeners, sound pool and
 * animations that initWindow and onCreate set up are torn down in onDestroy.
 */
package all.documentreader.filereader.office.viewer.scan

import app.core2.AppHelper
import app.dispatch3.ActionDispatcher as ActivityRunnable
import app.dialog.ActionHandler as ActivityViewAction

import ads2.AdManager as AdListenerRegistry

import ads.AdLoader

import all.documentreader.filereader.office.viewer.ProApplication

import analytics.ThemeUtils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.Vibrator
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.AnimationSet

import androidx.appcompat.app.a.CameraView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.Observer

import base.BaseScanActivity
import app.obvalia.TakePhotoLayoutListener as CameraLayoutListener


import app.camera.capture.CameraController
import app.camera.result.CameraResult
import app.dispatch3.ProgressTick


import com.bt.scan.view.CameraGridView
import com.bt.scan.view.LevelView2

import common.ProcessInfo
import app.storage2.ToastUtil as ToastHelper

import counter.PageCounter

import app.viewer.base.UiEventDispatcher as ActivityAction
import app.dialog.ActionDispatcher as ActivityCallback
import dialog.DiscardDialog
import dialog.Paragraph

import focus.FocusController

import helper.CameraSettings
import app.util.ListUtils
import android.view.WindowManager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.decode.BitmapLoader
import app.solmevex.SolmeVexDetector


import logging.Logger2
import log.ErrorLogger

import math.GeometryUtils


import files.FileCache as PhotoReporter


import app.scan.adjust.CropItem
import app.scan.adjust.BitmapCache

import sensor.SensorHelper
import sensor.ShutterSound

import ai.filter.task.AiFilterManager as PageCache

import app.AppEvents


import tracking.Logger

import util.PermissionUtils
import prefs.KeyValueStore
import app.tasks4.ViewUtils

class TakePhotoActivity : BaseScanActivity() {
    var previewFocusView: View? = null
    var gridContainer: ViewGroup? = null
    var gridView: CameraGridView? = null
    var levelContainer: ViewGroup? = null
    var levelView: LevelView2? = null
    var bottomBar: ViewGroup? = null
    var galleryView: View? = null
    var doneView: View? = null
    var nextView: View? = null
    var thumbnailView: AppCompatImageView? = null
    var countView: AppCompatTextView? = null
    var closeView: View? = null
    var lastPhotoView: AppCompatImageView? = null
    var hintView: View? = null
    var orientationListener: OrientationEventListener? = null
    /**
     * Last orientation snapped to 0, 90, 180 or 270, so rotateIcons runs only when the snapped
     * value changes.
     */
    var orientationDegrees = 0

    var cameraDialog: DiscardDialog? = null
    var rationaleDialog: Paragraph? = null
    var storageDialog: Paragraph? = null
    /**
     * Set when a camera permission request with code 1001 is started, and cleared when its result
     * arrives.
     */
    var resultPending = false
    /**
     * Torch state, switched by the view held in gridToggle; off shows that view at 0.4 alpha, on
     * at 1.0.
     */
    var torchEnabled = false

    /** Photo files this screen leaves unused, released when it closes. */
    val pendingRecords = ArrayList<String>()

    var vibrator: Vibrator? = null
    var flashAnimator: ObjectAnimator? = null

    var fadeInAnimator: ViewPropertyAnimator? = null
    var fadeOutAnimator: ViewPropertyAnimator? = null
    @JvmField
    var animationSet: AnimationSet? = null
    /** The view the capture animation slides (TakePhotoSlideRunnable), and its running slide. */
    @JvmField var slideView: View? = null
    @JvmField var slideAnimator: ViewPropertyAnimator? = null

    /**
     * Path of the newest shot, or of the last queued page at onResume, used for the thumbnail.
     */
    var lastPhotoPath: String? = null

    /**
     * From the launch intent. 0 and 1 keep shots in the queue, 2 replaces the page being edited, 3
     * returns the path and closes, and any other value ignores successful shots.
     */
    var sourceType = 0
    var cameraMode = 0
    /**
     * Read from the intent; the default Int.MAX_VALUE applies when the extra or the intent is
     * absent.
     */
    var maxPhotos = Int.MAX_VALUE
    var pageIndex = 0

    /**
     * Set when the storage dialog sends the user to app settings, so the next onResume rechecks
     * the permission once and resets it.
     */
    var openedSettings = false
    /**
     * Chooses which state string is logged when the permission is granted.
     */
    var permissionAskedOnce = false
    /**
     * Start time of a capture; a failed result keeps the focus ring visible until 300 ms after it.
     */
    var captureStartTime = 0L
    /**
     * Set at the top of onCreate; it and processRestarted keep initWindow from preloading ads on a
     * restored launch.
     */
    var savedStateRestored = false
    /** The shot's fly-to-thumbnail animation still runs. */
    var stateRestorePending = false

    var shutterSound: ShutterSound? = null
    /**
     * Cancelled when returning from settings and in onDestroy.
     */
    var cropJob: kotlinx.coroutines.Job? = null
    var overlayContainer: ViewGroup? = null
    var focusView: View? = null
    /**
     * False until the first successful shot; that shot reveals closeView and defers the thumbnail
     * update by a post, and later shots update directly.
     */
    var thumbnailShown = false
    var topBar: View? = null
    var previewContainer: View? = null
    var cameraView: CameraView? = null
    var flashContainer: ViewGroup? = null

    var gridToggle: View? = null
    var flashToggle: View? = null
    var timerToggle: View? = null
    var levelToggle: View? = null

    /**
     * Main-thread handler for focusHideTask, hideFocusTask and delayedShowTask; onDestroy removes
     * all three.
     */
    val uiHandler = Handler(Looper.getMainLooper())
    val cameraController = CameraController(this)
    /** The camera settings as the Java layout listener reads them: the controller's. */
    @JvmField val cameraConfig = cameraController
    /** [gridView] as the Java layout listener reads it. */
    @JvmField var cameraGridView: CameraGridView? = null
    /**
     * Removed before the focus ring is shown, so a pending tick from an earlier tap cannot act on
     * the new ring.
     */
    val focusHideTask = ProgressTick(this, 19)
    /**
     * Tap-to-focus feedback: nx and ny are fractions of the preview size. For example, nx 0.5 in a
     * 1000 px wide preview with a 100 px ring puts the ring at x = 500 - 50 = 450, centred on the
     * tap.
     */
    val focusController = FocusController(
        this,
        this,
        object : FocusController.OnFocusListener {
            override fun onFocus(nx: Float, ny: Float) {
                val activity = this@TakePhotoActivity
                val focusView = activity.previewFocusView ?: return
                val t = activity.previewContainer

                // Skips the ring until the preview has been laid out; with width 0 every tap would
                // land at the origin.
                if ((t?.width ?: 0) > 0) {
                    activity.uiHandler.removeCallbacks(activity.focusHideTask)
                    focusView.visibility = View.VISIBLE

                    try {
                        val container = activity.previewContainer!!
                        val targetX = nx * container.width - focusView.width / 2
                        focusView.x = targetX

                        val container2 = activity.previewContainer!!
                        val targetY = ny * container2.height - focusView.height / 2
                        focusView.y = targetY

                        focusView.scaleX = 1.0f
                        focusView.scaleY = 1.0f

                        // Resetting the scale to 1.0 first makes each tap restart the 250 ms
                        // shrink to 0.8, even mid-animation.
                        focusView.animate().scaleX(0.8f).scaleY(0.8f).setDuration(250L).start()
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }
    )
    val sensorHelper = SensorHelper()

    /**
     * The dialog is built once and reused; its action marks openedSettings before opening app
     * settings, so onResume can recheck. Logging is skipped when this is called on the return from
     * settings.
     */
    fun showPermissionDialog(isSettings: Boolean) {
        if (storageDialog == null) {
            storageDialog = Paragraph.create(this) { openedSettings = true; PermissionUtils.openAppSettings(this) }
        }
        storageDialog?.show()

        if (!isSettings) {
            val a = AppHelper.decodeString("", "")
            val b = AppHelper.decodeString("", "")
            logPermissionState(a, b)
        }
    }

    fun openAdjustPage() {
        // For source type 1, PhotoReporter is cleared and, in modes 1 and 3, a Logger event is
        // tracked before leaving.
        if (sourceType == 1) {
            PhotoReporter.clear()
            val mode = cameraMode
            if (mode == 1 || mode == 3) {
                Logger.track(2, false)
            }
        }
        // Type 1 with pages already present opens the adjust screen with true and leaves the queue
        // as it is. In every other case the queued shots are appended to pictures in capture
        // order, the queue is emptied, and the adjust screen opens with false.
        if (sourceType == 1 && BitmapCache.pictures.isNotEmpty()) {
            ObvaLiaActivity.start(this, cameraMode, 0, true)
        } else {
            for (page in BitmapCache.queue) {
                BitmapCache.pictures.add(page)
            }
            BitmapCache.queue.clear()
            ObvaLiaActivity.start(this, cameraMode, 0, false)
        }
        // Finishes in every case, so this screen does not stay under the adjust screen.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops posted tasks so none runs against the destroyed views.
        uiHandler.removeCallbacks(focusHideTask)
        uiHandler.removeCallbacks(hideFocusTask)
        uiHandler.removeCallbacks(delayedShowTask)

        // The listener was enabled only when it could detect orientation, so it is disabled under
        // the same test.
        if (orientationListener?.canDetectOrientation() == true) {
            orientationListener?.disable()
        }

        val helper = sensorHelper
        helper.sensorManager?.unregisterListener(helper)

        // Stops the loaded shutter stream, then releases the pool; each step has its own catch so
        // a failure in the stop still lets the release run.
        shutterSound?.let { sound ->
            val id = sound.soundId
            if (id != null) {
                val pool = sound.soundPool
                if (pool != null) {
                    try {
                        pool.stop(id.toInt())
                    } catch (t: Throwable) {
                        ErrorLogger.log(t, "")
                    }
                }
                if (pool != null) {
                    try {
                        pool.release()
                    } catch (t: Throwable) {
                        ErrorLogger.log(t, "")
                    }
                }
            }
        }

        // Cancels the flash animation, the crop coroutine and the three view animations; failures
        // in the view cancels are printed and ignored so teardown continues.
        flashAnimator?.let { if (it.isRunning) it.cancel() }
        cropJob?.cancel(null)

        fadeInAnimator?.let { try { it.cancel() } catch (ignored: Throwable) { ignored.printStackTrace() } }
        fadeOutAnimator?.let { try { it.cancel() } catch (ignored: Throwable) { ignored.printStackTrace() } }
        animationSet?.let { try { it.cancel() } catch (t: Throwable) { t.printStackTrace() } }
    }

    override fun getLayoutResId(): Int {
        return 2131558465
    }

    /**
     * Sets up the window and reads the launch extras. The status bar gets a fixed colour and light
     * icons, content may draw into a short-edge display cutout on API 28 and up, the decor view
     * gets extra system UI flags, and the insets controller hides type 1.
     */
    public override fun initWindow() {
        val window = window
        if (window != null) {
            applyStatusBarColor(ContextCompat.getColor(this, 2131101126), true)

            if (Build.VERSION.SDK_INT >= 28) {
                val attrs = getWindow().attributes
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attrs
            }

            val flags = window.decorView.systemUiVisibility or 5376
            window.decorView.systemUiVisibility = flags

            val view = window.decorView
            val a = view

            val controller = if (Build.VERSION.SDK_INT >= 35) {
                WindowCompat.getInsetsController(window, a)
            } else if (Build.VERSION.SDK_INT >= 30) {
                WindowCompat.getInsetsController(window, a)
            } else if (Build.VERSION.SDK_INT >= 26) {
                WindowCompat.getInsetsController(window, a)
            } else {
                WindowCompat.getInsetsController(window, a)
            }
            // The same insets controller call is made on every API level; the result is then told
            // not to use light status bar icons.
            controller.hide(1)
            controller.isAppearanceLightStatusBars = false
        }

        // The navigation bar gets its own colour and is likewise set to non-light appearance.
        val c = ContextCompat.getColor(this, 2131101059)
        val window2 = getWindow()
        if (window2 != null) {
            setNavigationBarColor(c)

            val view2 = window2.decorView
            val a2 = view2

            if (Build.VERSION.SDK_INT >= 35) {
                WindowCompat.getInsetsController(window2, a2)
            } else if (Build.VERSION.SDK_INT >= 30) {
                WindowCompat.getInsetsController(window2, a2)
            } else if (Build.VERSION.SDK_INT >= 26) {
                WindowCompat.getInsetsController(window2, a2)
            } else {
                WindowCompat.getInsetsController(window2, a2)
            }.setAppearanceLightNavigationBars(false)
        }

        // A missing intent or extra falls back to 0 for the types and page index and to
        // Int.MAX_VALUE for the photo limit.
        sourceType = intent?.getIntExtra(EXTRA_SOURCE_TYPE, 0) ?: 0
        cameraMode = intent?.getIntExtra(AppHelper.decodeString("", ""), 0) ?: 0
        maxPhotos = intent?.getIntExtra(EXTRA_MAX_PHOTOS, Int.MAX_VALUE) ?: Int.MAX_VALUE
        pageIndex = intent?.getIntExtra(EXTRA_PAGE_INDEX, 0) ?: 0

        // A one-stream SoundPool on the music stream plays the shutter sound. The load is in its
        // own try so a failed load keeps the pool for onDestroy to release, while a failure
        // building the pool is logged and leaves the sound fields unset.
        shutterSound = ShutterSound()
        try {
            val builder = AudioAttributes.Builder()
            builder.setLegacyStreamType(AudioManager.STREAM_MUSIC)

            val soundPoolBuilder = SoundPool.Builder()
            soundPoolBuilder.setMaxStreams(1)
            soundPoolBuilder.setAudioAttributes(builder.build())
            shutterSound?.soundPool = soundPoolBuilder.build()

            try {
                shutterSound?.soundId = shutterSound?.soundPool?.load(this, 2131820572, 1)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } catch (t3: Throwable) {
            ErrorLogger.log(t3, "sphin")
        }

        // Raw degrees are snapped to the four right angles with ±20° windows. Readings in the
        // gaps, such as 45, keep the previous state so the icons do not flicker near a diagonal.
        // For example, 75 falls in 70..110 and calls rotateIcons(90) once, and later readings in
        // that window change nothing.
        orientationListener = object : OrientationEventListener(this, 3) {
            override fun onOrientationChanged(orientation: Int) {
                val activity = this@TakePhotoActivity
                // Negative values come when the device lies flat or the angle is unknown; they are
                // ignored.
                if (orientation < 0) return

                if (orientation >= 340 || orientation <= 20) {
                    if (activity.orientationDegrees != 0) {
                        activity.orientationDegrees = 0
                        activity.rotateIcons(0)
                    }
                } else if (orientation in 70..110) {
                    if (activity.orientationDegrees != 90) {
                        activity.orientationDegrees = 90
                        activity.rotateIcons(90)
                    }
                } else if (orientation in 160..200) {
                    if (activity.orientationDegrees != 180) {
                        activity.orientationDegrees = 180
                        activity.rotateIcons(180)
                    }
                } else if (orientation in 250..290) {
                    if (activity.orientationDegrees != 270) {
                        activity.orientationDegrees = 270
                        activity.rotateIcons(270)
                    }
                }
            }
        }

        orientationListener?.let {
            if (it.canDetectOrientation()) {
                it.enable()
            }
        }

        // The as? cast leaves sensorManager null if the service is missing; onCreate registers the
        // level sensors only through a non-null manager.
        val systemService = getSystemService("sensor")
        sensorHelper.sensorManager = systemService as? SensorManager
        // Observed with this activity as lifecycle owner, so updates stop once it is destroyed.
        AppEvents.scanUpdated.observe(this, Observer { ActivityCallback(this, 18).invoke(it) })

        // Ad preloading and its stored flag run only on a fresh launch, not after a saved-state
        // restore or a process restart.
        if (!savedStateRestored && !processRestarted) {
            val adConfig = ThemeUtils.adConfig
            if (adConfig != null) {
                val loader = AdLoader.getInstance(adConfig.app)
                loader.preloadRequested = java.lang.Boolean.TRUE

                KeyValueStore.get(loader.context).putBoolean(AppHelper.decodeString("", ""), true)

                val application = ProApplication.getInstance()
                if (application != null) {
                    application.nightMode.postValue(8)
                }
            }
        }

        // The analytics event name gets a suffix chosen by sourceType and, for types 1 and
        // 0/other, by cameraMode.
        val modeSuffix = when (sourceType) {
            1 -> if (cameraMode == 4) {
                AppHelper.decodeString("", "")
            } else {
                AppHelper.decodeString("", "")
            }
            2 -> AppHelper.decodeString("", "")
            else -> if (cameraMode == 2) {
                AppHelper.decodeString("", "SQwImeav")
            } else {
                AppHelper.decodeString("", "")
            }
        }

        val event = AppHelper.decodeString("", "") + modeSuffix
        ThemeUtils.logEvent("", event)
        ThemeUtils.logEvent("", AppHelper.decodeString("", ""))

        Logger.track(1, cameraMode == 0 || cameraMode == 2)
    }

    /**
     * Binds the views, wires the toggles and starts the permission flow. Toggles show their state
     * by alpha, 1.0 for on and 0.4 for off.
     */
    public override fun initViews() {
        findViewById<View>(2131362342).setOnClickListener { _ -> finish() }
        overlayContainer = findViewById(2131363964)
        focusView = findViewById(2131363619)
        focusView?.setOnClickListener { _ -> }

        topBar = findViewById(2131364253)
        topBar?.let {
            var height = 0
            try {
                // Looks up a dimension by name for the top bar height; a zero result falls back to
                // a field read by reflection. Any failure leaves height 0, and the top bar keeps
                // its layout height.
                val resId = resources.getIdentifier(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                height = if (resId > 0) resources.getDimensionPixelSize(resId) else 0
                if (height <= 0) {
                    // Fall back to reading the dimension id through reflection
                    val clazz = Class.forName(AppHelper.decodeString("", ""))
                    val instance = clazz.newInstance()
                    val resInt = clazz.getField(AppHelper.decodeString("", "")).get(instance).toString().toInt()
                    height = resources.getDimensionPixelSize(resInt)
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
            if (height > 0) {
                val lp = it.layoutParams
                lp.height = height
                it.layoutParams = lp
            }
        }

        previewContainer = findViewById(2131362168)
        cameraView = findViewById(2131362167)

        flashContainer = findViewById(2131364343)
        flashContainer?.setOnClickListener { _ -> }
        gridContainer = findViewById(2131364342)
        gridView = findViewById(2131362166)
        cameraGridView = gridView
        levelContainer = findViewById(2131362699)
        levelView = findViewById(2131363337)

        // This toggle drives the torch through focusController and applies the current state right
        // away; the state is not saved between launches.
        gridToggle = findViewById(2131363341)
        gridToggle?.let {
            it.alpha = if (torchEnabled) 1.0f else 0.4f
            focusController.setTorchEnabled(torchEnabled)
            it.setOnClickListener { _ -> torchEnabled = !torchEnabled; it.alpha = if (torchEnabled) 1.0f else 0.4f; focusController.setTorchEnabled(torchEnabled) }
        }

        // This toggle switches the grid overlay; the choice is saved in CameraSettings and read
        // back on every click.
        flashToggle = findViewById(2131362722)
        flashToggle?.let {
            val isOn = CameraSettings.getInstance(this).isGridEnabled()
            it.alpha = if (isOn) 1.0f else 0.4f
            gridView?.visibility = if (isOn) View.VISIBLE else View.GONE
            it.setOnClickListener { _ -> val on = !CameraSettings.getInstance(this).isGridEnabled(); CameraSettings.getInstance(this).setGridEnabled(on); it.alpha = if (on) 1.0f else 0.4f; gridView?.visibility = if (on) View.VISIBLE else View.GONE }
        }

        // Only saves the timer choice and updates the alpha.
        timerToggle = findViewById(2131364139)
        timerToggle?.let {
            it.alpha = if (CameraSettings.getInstance(this).isTimerEnabled()) 1.0f else 0.4f
            it.setOnClickListener { _ -> val on = !CameraSettings.getInstance(this).isTimerEnabled(); CameraSettings.getInstance(this).setTimerEnabled(on); it.alpha = if (on) 1.0f else 0.4f }
        }

        // Shows or hides the level view and saves the choice.
        levelToggle = findViewById(2131363336)
        levelToggle?.let {
            val isOn = CameraSettings.getInstance(this).isLevelEnabled()
            it.alpha = if (isOn) 1.0f else 0.4f
            levelView?.visibility = if (isOn) View.VISIBLE else View.GONE
            it.setOnClickListener { _ -> val on = !CameraSettings.getInstance(this).isLevelEnabled(); CameraSettings.getInstance(this).setLevelEnabled(on); it.alpha = if (on) 1.0f else 0.4f; levelView?.visibility = if (on) View.VISIBLE else View.GONE }
        }

        previewFocusView = findViewById(2131364068)

        bottomBar = findViewById(2131361904)
        galleryView = findViewById(2131364293)
        doneView = findViewById(2131363745)
        // A 600 ms debounce keeps double taps from opening the adjust page twice.
        nextView = findViewById<View>(2131363870)?.also { view ->
            ViewUtils.setDebouncedClick(view, 600L) { openAdjustPage() }
        }

        thumbnailView = findViewById(2131363855)
        countView = findViewById(2131363854)
        // Shows the buttons and count for shots already queued, such as when the screen is
        // reopened.
        updatePhotoCount(BitmapCache.queue.size)

        cameraView?.addOnLayoutChangeListener(CameraLayoutListener(this))

        galleryView?.let { view ->
            ViewUtils.setDebouncedClick(view, 600L, ActivityViewAction(this, 10))
        }
        doneView?.let { view ->
            ViewUtils.setDebouncedClick(view, 600L, ActivityAction(this, 16))
        }

        closeView = findViewById(2131363853)
        closeView?.setOnClickListener { _ -> }

        lastPhotoView = findViewById(2131363053)

        hintView = findViewById(2131364835)

        if (PermissionUtils.hasPermissions(this)) {
            requestCameraPermission()
            return
        }

        // With true this returns a code. Codes 1 and 2 mean a request is in flight, and code 2
        // first makes a second request with false. Code 3 shows the settings dialog, and any other
        // code does nothing here.
        val gResult = PermissionUtils.requestCameraPermission(this, 1001, true)
        if (gResult != 1) {
            if (gResult == 2) {
                permissionAskedOnce = false
                PermissionUtils.requestCameraPermission(this, 1001, false)
                logPermissionState(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                resultPending = true
            } else if (gResult == 3) {
                showPermissionDialog(false)
            }
        } else {
            permissionAskedOnce = false
            logPermissionState(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            resultPending = true
        }
    }

    /**
     * Detects a process that Android restarted. Three things are checked: a saved state exists,
     * every page cache is empty, and the stored pid differs from the current one. In that case
     * processRestarted stops the resume, ad and photo-release paths, and the caches are reset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedStateRestored = savedInstanceState != null

        val isEmpty = BitmapCache.queue.isEmpty() && BitmapCache.pictures.isEmpty() && BitmapCache.currentInfo == null
        val currentPid = Process.myPid()
        val isRestart = ProcessInfo.pid != currentPid
        ProcessInfo.pid = currentPid

        if (savedStateRestored && isEmpty && isRestart) {
            processRestarted = true
            BitmapCache.clearAll()
            ThemeUtils.onProcessRestored(this)
        }

        autoInit = false
        // autoInit is cleared before super.onCreate runs.
        super.onCreate(savedInstanceState)

        // Moves the level bubble by the tilt. The scale maxRadius / (π/2) makes a 90° tilt reach
        // the rim. For example, with maxRadius 100 a tilt of 0.5236 rad (30°) moves the bubble
        // about 33.3 px. Subtracting the negated offset adds it to the centre.
        val h = object : SensorHelper.OnTiltListener {
            override fun onTilt(nx: Float, ny: Float) {
                val view = levelView ?: return
                val scale = view.maxRadius / Math.toRadians(90.0)
                val center = view.centerPoint
                val bubbleX = center.x - -(nx * scale)
                val bubbleY = center.y - -(ny * scale)
                val bubble = PointF(bubbleX.toFloat(), bubbleY.toFloat())
                view.bubblePoint = bubble
                val radius = view.maxRadius
                val dx = bubble.x - center.x
                val centerY = center.y
                val pointY = bubble.y
                val dy = centerY - pointY
                // Keep the bubble on the edge of the level circle
                if (dy * dy + dx * dx - radius * radius > 0.0f) {
                    val r = radius.toDouble()
                    // The angle uses screen y (point minus centre) and is brought into 0..2π, so
                    // the bubble is set on the rim in the same direction it left.
                    val atan2 = Math.atan2((pointY - centerY).toDouble(), dx.toDouble())
                    val angle = if (atan2 < 0.0) atan2 + 6.283185307179586 else atan2
                    val cx = center.x.toDouble()
                    bubble.set((Math.cos(angle) * r + cx).toFloat(), GeometryUtils.polarY(angle, r, center.y).toFloat())
                }
                val point = view.bubblePoint
                // The level counts as balanced when the bubble is within 5 px of the centre on
                // both axes.
                view.isBalanced = point != null && Math.abs(point.x - center.x) < 5.0f && Math.abs(point.y - center.y) < 5.0f
                view.invalidate()
            }
        }

        val sensorHelper = sensorHelper
        sensorHelper.listener = h
        // Sensor types 1 and 2 are the accelerometer and the magnetic field sensor. Without a
        // magnetic sensor the level toggle is hidden.
        sensorHelper.sensorManager?.let { sm ->
            sm.registerListener(sensorHelper, sm.getDefaultSensor(1), 3)
            sm.registerListener(sensorHelper, sm.getDefaultSensor(2), 3)

            val hasSupport = sm.getDefaultSensor(2) != null
            if (sensorHelper.listener != null) {
                levelToggle?.visibility = if (hasSupport) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * After a process restart nothing here runs.
     */
    override fun onResume() {
        super.onResume()
        if (processRestarted) return

        // On the return from settings the crop job is cancelled and the permission is checked
        // again. A grant opens the preview, and a refusal shows the settings dialog again.
        if (openedSettings) {
            openedSettings = false
            cropJob?.cancel(null)

            if (PermissionUtils.hasPermissions(this)) {
                logPermissionState(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                requestCameraPermission()
            } else {
                showPermissionDialog(true)
            }
        } else if (PermissionUtils.hasPermissions(this)) {
            // If the permission was granted while a dialog was up, both dialogs are closed and the
            // preview is opened.
            if (rationaleDialog?.isShowing == true || storageDialog?.isShowing == true) {
                rationaleDialog?.dismiss()
                storageDialog?.dismiss()
                requestCameraPermission()
            }
        }

        val last = BitmapCache.queue.lastOrNull()
        val path = last?.path
        lastPhotoPath = path

        if (!path.isNullOrEmpty()) {
            thumbnailView?.let { tv ->
                val modTime = try {
                    File(lastPhotoPath!!).lastModified()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    0L
                }
                // The file's modification time is the Glide cache key, so a file rewritten at the
                // same path is reloaded rather than served from cache. A missing file gives 0.
                val build = com.bumptech.glide.signature.ObjectKey(modTime)
                com.bumptech.glide.Glide.with(tv).load(lastPhotoPath).signature(build).into(tv)
            }
        }

        updatePhotoCount(BitmapCache.queue.size)

        if (!processRestarted) {
            uiHandler.removeCallbacks(delayedShowTask)
            // In ad state 3, the remaining wait is the minimum interval minus the elapsed time.
            // For example, 30000 - 12000 gives 18000 ms before delayedShowTask runs, and a wait of
            // zero or less posts nothing.
            if (ThemeUtils.getAdState(this) == 3) {
                val delay = if (ThemeUtils.adConfig != null) {
                    AdListenerRegistry.minIntervalMillis - AdListenerRegistry.AdTimer.getElapsedTime(this)
                } else {
                    0L
                }

                Logger2.log(AppHelper.decodeString("", "") + delay)

                if (delay > 0L) {
                    uiHandler.postDelayed(delayedShowTask, delay)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        focusController.start()
    }

    override fun onStop() {
        super.onStop()
        focusController.stop()
    }

    /**
     * Skipped after a process restart. The list is copied and cleared before release, so release
     * works on a snapshot and the next close does not resend the same paths.
     */
    public override fun saveUnusedPhotos() {
        if (processRestarted) return

        val records = pendingRecords
        if (records.size > 0) {
            val list = ArrayList(records)
            records.clear()
            PhotoReporter.release(list)
        }
    }

    /**
     * For size 0, next, done and the count are hidden. For 1, the buttons show but the count stays
     * hidden. For 3, the count shows "3".
     */
    fun updatePhotoCount(size: Int) {
        val hasPhotos = size > 0
        nextView?.visibility = if (hasPhotos) View.VISIBLE else View.GONE
        doneView?.visibility = if (hasPhotos) View.VISIBLE else View.GONE

        val showCount = size > 1
        countView?.visibility = if (showCount) View.VISIBLE else View.GONE

        if (showCount) {
            countView?.text = size.toString()
        }
    }

    /**
     * With shots queued, back asks before discarding. Confirming clears the queue and closes, and
     * with an empty queue back behaves normally.
     */
    override fun onBackPressed() {
        if (BitmapCache.queue.isNotEmpty()) {
            // The dialog is built once and reused on later back presses.
            if (cameraDialog == null) {
                val dialog = DiscardDialog(this)
                dialog.setupViews()
                dialog.onConfirm = { BitmapCache.queue.clear(); finish() }
                cameraDialog = dialog
            }
            cameraDialog?.show()

            val e = AppHelper.decodeString("", "")
            ThemeUtils.logEvent("", e)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Handles the answer to a permission request. An empty result array, as when the request is
     * cancelled, counts as not granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Granted means at least one entry equals PERMISSION_GRANTED (0).
        var granted = false
        if (grantResults.isNotEmpty()) {
            for (res in grantResults) {
                if (res == 0) {
                    granted = true
                    break
                }
            }
        }

        if (!granted) {
            if (PermissionUtils.shouldShowRationale(this, arrayOf(android.Manifest.permission.CAMERA))) {
                PermissionUtils.isAllGranted(this, permissions, grantResults)
            } else {
                // Refused without a rationale and with no stored request time: the settings dialog
                // is shown and the rest of the handling is skipped.
                val requestTime = KeyValueStore.get(this).getLong(AppHelper.decodeString("", ""), 0L)
                if (requestTime == 0L) {
                    showPermissionDialog(false)
                    return
                }
            }
        }

        // Only request code 1001 continues. A full grant opens the preview. A refusal that still
        // allows a rationale shows a dialog whose action asks again, and any other refusal leads
        // to the settings dialog.
        if (requestCode == 1001) {
            resultPending = false

            if (PermissionUtils.isAllGranted(this, permissions, grantResults)) {
                val state = if (permissionAskedOnce) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                logPermissionState(AppHelper.decodeString("", ""), state)
                requestCameraPermission()
            } else if (PermissionUtils.shouldShowRationale(this, arrayOf(android.Manifest.permission.CAMERA))) {
                if (rationaleDialog == null) {
                    rationaleDialog = Paragraph.create(this) { PermissionUtils.requestCameraPermission(this, 1001, false) }
                }
                rationaleDialog?.show()
                logPermissionState(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            } else {
                showPermissionDialog(false)
            }
        }
    }

    fun logPermissionState(action: String, extra: String) {
        val modeSuffix = when (sourceType) {
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            else -> AppHelper.decodeString("", "")
        }

        // Each call logs two events under the camperm key. The first joins the action, a
        // sourceType suffix and extra with underscores; the second is the action with a fixed
        // suffix.
        val event = action + '_' + modeSuffix + '_' + extra
        ThemeUtils.logEvent("camperm", event)

        val event2 = action + AppHelper.decodeString("", "")
        ThemeUtils.logEvent("camperm", event2)
    }

    // the request code of the step that waits for the camera permission
    var pendingAction = 1001

    /** Runs [action] when the camera may be used; else asks for the permission under [request]. */
    fun runWithPermission(request: Int, action: () -> Any?) {
        // Checks the permission directly; the return value of action is ignored, and a refusal
        // only starts a request under the given code.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            action()
        } else {
            PermissionUtils.requestCameraPermission(this, request, false)
        }
    }

    /** Opens the camera preview (it checks the permission first). */
    fun openCamera() = requestCameraPermission()

    /**
     * Posted on the preview container so it runs after that view's pending layout; if the
     * container was not found, nothing is posted.
     */
    fun requestCameraPermission() {
        previewContainer?.post(ActivityRunnable(this, 24))
    }

    /**
     * Turns the controls so they stay upright for the device orientation, taking the shorter way
     * round.
     */
    fun rotateIcons(targetDegrees: Int) {
        val icons = listOf(nextView, countView, doneView, gridToggle, flashToggle, timerToggle, levelToggle)
        val first = icons.firstOrNull()
        // The first icon's rotation stands for all of them; a missing first icon counts as 0.
        var currentRotation = first?.rotation ?: 0f
        currentRotation %= 360f
        if (currentRotation < 0f) {
            currentRotation += 360f
        }
        // For example, device 90° gives a target of 270 from a current 0. The gap of 270 is over
        // 180 and the target is larger, so it becomes -90 and the icons turn 90° the other way.
        val targetRotation = (360f - targetDegrees) % 360f
        val from = currentRotation
        var to = targetRotation

        if (Math.abs(targetRotation - currentRotation) > 180f) {
            if (targetRotation > currentRotation) {
                to -= 360f
            } else {
                to += 360f
            }
        }

        // Each frame sets the same rotation on every non-null icon, using ValueAnimator's default
        // duration.
        val anim = ValueAnimator.ofFloat(from, to)
        anim.addUpdateListener { a -> icons.forEach { it?.rotation = a.animatedValue as Float } }
        anim.start()
    }

    /** The page corners found on the picture at [path]; null when it can't be read. */
    suspend fun detectCropPoints(path: String): List<Float>? = withContext(Dispatchers.Default) {
        // Runs on the Default dispatcher and decodes the picture within 1080×1080 before detecting
        // corners; an unreadable file yields null.
        val bitmap = BitmapLoader.load(path, this@TakePhotoActivity, 1080, 1080) ?: return@withContext null
        SolmeVexDetector.holder.getInstance().detectCorners(this@TakePhotoActivity, bitmap)
    }

    /** Takes a picture as the shutter button does. */
    fun takePicture() {
        doneView?.let { ActivityAction(this, 16).invoke(it) }
    }

    fun hideFocusView() {
        // Dropping a pending hide first keeps it from firing later on a ring that is shown again.
        uiHandler.removeCallbacks(hideFocusTask)
        focusView?.visibility = View.GONE
    }

    companion object {

        /**
         * Intent extra keys shared by start and initWindow.
         */
        @JvmField val EXTRA_SOURCE_TYPE = AppHelper.decodeString("", "")
        @JvmField val EXTRA_MAX_PHOTOS = AppHelper.decodeString("", "")
        @JvmField val EXTRA_PAGE_INDEX = AppHelper.decodeString("", "")

        fun start(context: Context, sourceType: Int, cameraMode: Int, maxPhotos: Int = Int.MAX_VALUE, pageIndex: Int = 0) {
            // Source type 0 starts a new session: the page caches are emptied and rebuilt, and
            // both counters are reset. Other types keep the pages already collected.
            if (sourceType == 0) {
                BitmapCache.clearAll()
                BitmapCache.initCaches()
                Logger.sessionCount = 0
                PageCounter.count = 0
            }

            val intent = Intent(context, TakePhotoActivity::class.java).apply {
                putExtra(EXTRA_SOURCE_TYPE, sourceType)
                putExtra(AppHelper.decodeString("", ""), cameraMode)
                putExtra(EXTRA_MAX_PHOTOS, maxPhotos)
                putExtra(EXTRA_PAGE_INDEX, pageIndex)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Receives capture results. Each result is handled in a coroutine on the main thread, because
     * the page caches, views and LiveData are touched there.
     */
    class TakePhotoCallback(@JvmField val activity: TakePhotoActivity) {

        fun onResult(result: CameraResult) {
            // Results that come back after the screen started closing are dropped.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            if (result is CameraResult.Success) {
                activity.launch(Dispatchers.Main) {
                    val path = result.path
                    val sourceType = activity.sourceType
                    // Shots for types 0 and 1 become new pages in the queue, with the current time
                    // as id and marked new.
                    if (sourceType == 0 || sourceType == 1) {
                        val page = CropItem()
                        page.id = System.currentTimeMillis()
                        page.path = path
                        page.isNew = true
                        BitmapCache.queue.add(page)
                        activity.lastPhotoPath = path
                        activity.lastPhotoView?.let { view ->
                            com.bumptech.glide.Glide.with(view).load(path).into(view)
                        }
                        activity.hideFocusView()
                        val showThumbnail = { activity.updatePhotoCount(BitmapCache.queue.size); activity.thumbnailView?.let { tv -> com.bumptech.glide.Glide.with(tv).load(path).into(tv) } }
                        if (activity.thumbnailShown) {
                            showThumbnail.invoke()
                            return@launch
                        }
                        activity.thumbnailShown = true
                        activity.closeView?.visibility = View.VISIBLE
                        val next = activity.nextView
                        // A hidden next button is made INVISIBLE; the later count update decides
                        // whether it shows.
                        if (next != null && next.visibility != View.VISIBLE) {
                            activity.nextView?.visibility = View.INVISIBLE
                        }
                        activity.closeView?.post { showThumbnail() }
                        return@launch
                    }
                    if (sourceType != 2) {
                        // Type 3 closes the screen and publishes the path to pathLiveData.
                        if (sourceType == 3) {
                            activity.finish()
                            app.ui.AppHelper.pathLiveData.setValue(path)
                        }
                        return@launch
                    }

                    // Type 2 detects page corners and falls back to CropItem.FULL_POINTS when the
                    // picture cannot be read.
                    val points = activity.detectCropPoints(path)
                    val cropPoints = points ?: CropItem.FULL_POINTS
                    activity.hideFocusView()
                    val page = CropItem()
                    page.id = System.currentTimeMillis()
                    page.path = path
                    page.isNew = true
                    page.detectedPoints = ListUtils.toArrayList(cropPoints)
                    BitmapCache.initPictureInfo(activity, page)
                    // With a page being edited, the new page takes its place in pictures or is
                    // appended if it is not there. The old page's cache entries and its task under
                    // its id are dropped. The new page inherits the filter and autoCrop setting.
                    val editing = BitmapCache.currentInfo
                    if (editing != null) {
                        val pages = BitmapCache.pictures
                        val index = pages.indexOf(editing)
                        if (index != -1) {
                            pages[index] = page
                        } else {
                            pages.add(page)
                        }
                        BitmapCache.removeFromCaches(editing)
                        PageCache.cancel(editing.id.toString())
                        page.filterType = editing.filterType
                        page.autoCrop = editing.autoCrop
                        // Auto-crop pages start from a copy of the detected corners and others
                        // from the full frame. The initial snapshot is a separate copy, so later
                        // edits to cropPoints leave it unchanged.
                        val pointList = if (page.autoCrop) {
                            val saved = page.detectedPoints
                            if (saved != null) ListUtils.copy(saved) else CropItem.FULL_POINTS
                        } else {
                            CropItem.FULL_POINTS
                        }
                        page.cropPoints = pointList
                        page.initialAutoCrop = page.autoCrop
                        page.initialCropPoints = ListUtils.copy(pointList)
                        BitmapCache.currentInfo = page
                    }
                    // Marks the page list as changed and returns RESULT_OK to the caller.
                    BitmapCache.pageChanged = true
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            } else {
                activity.launch(Dispatchers.Main) {
                    if (result is CameraResult.Failure) {
                        val message = result.error.message
                        // A failure message containing a given token gets one toast; any other
                        // failure message gets the other.
                        if (message != null && message.contains(AppHelper.decodeString("", ""), false)) {
                            val string = activity.getString(2131886157)
                            val dimensionPixelSize = activity.resources.getDimensionPixelSize(2131165904)
                            ToastHelper.showToast(activity, string, 1, dimensionPixelSize)
                        } else {
                            val string = activity.getString(2131886318)
                            val dimensionPixelSize = activity.resources.getDimensionPixelSize(2131165904)
                            ToastHelper.showToast(activity, string, 1, dimensionPixelSize)
                        }
                    }
                    // Keeps the focus ring up for at least 300 ms after capture started. For
                    // example, a failure after 120 ms hides it 180 ms later, and one after 400 ms
                    // hides it at once.
                    val elapsed = System.currentTimeMillis() - activity.captureStartTime
                    if (elapsed >= 300L) {
                        activity.hideFocusView()
                    } else {
                        val handler = activity.uiHandler
                        val task = activity.hideFocusTask
                        handler.removeCallbacks(task)
                        handler.postDelayed(task, 300 - elapsed)
                    }
                }
            }
        }
    }

    /**
     * When posted from onResume, runs ThemeUtils.getAdState for this activity unless it is
     * finishing.
     */
    val delayedShowTask = Runnable { if (!isFinishing) ThemeUtils.getAdState(this) }
    /**
     * Hides the focus ring; hideFocusView cancels it, and failed captures post it.
     */
    val hideFocusTask = Runnable { focusView?.visibility = View.GONE }
}
