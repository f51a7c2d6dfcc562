/*
 * Lets the user pick one image from the device gallery for a conversion, after getting storage
 * access first. Views are bound in initData, and PdfToolsViewModel LiveData observers drive the
 * grid and the confirm controls. On first launch, or on any later resume, hasPermission decides
 * whether startScan loads images or the permission flow runs. Permission results come back through
 * two paths: the ActivityResult launcher on API 30+ and onRequestPermissionsResult with code 1347
 * below that. On API 34+, a hint row stays visible while one media permission is granted but the
 * other is not.
 */
package all.documentreader.filereader.office.viewer.convert

import app.ui.actions.UiActionHandler as HintClickAction
import app.convert.pdf.BaseDocActivity
import app.convert.pdf.DelegatingCallback
import app.convert.pdf.FinishTask
import app.convert.pdf.ImageChooseTask
import app.convert.pdf.ImageSingleChooseCallback
import app.convert.pdf.ShowLoadingRunnable
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.CallbackDispatcher
import checks.PermissionKeys
import app.ui.clicks.ClickRouter
import com.airbnb.lottie.LottieAnimationView
import androidx.activity.result.contract.ActivityResultContracts
import app.core2.AppHelper as CoreHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import dialog.ActionDispatcher
import app.dialog.ActionHandler
import app.dialog.ActionInvoker
import app.dialog.Consumer2
import app.dispatch3.ProgressTick
import app.dispatch3.ActionDispatcher as RestoreRunnable
import gallery.CleanupTask
import androidx.lifecycle.Observer
import app.click.TaggedHolder
import app.debug.ui.MultiModeClickListener
import callbacks.CallbackDispatcher as CallbackObserver
import app.common.PermissionUtils
import app.common.PrefsHelper
import app.ui.dialogs.ItemPickerPopup
import app.preview.SingleGalleryAdapter
import io.cache.ConvertRepository
import io.cache.FileNode
import gallery.CleanupTask as RegionProvider
import app.ui.callback.ItemSelectListener
import app.storage2.ApiCompat
import app.storage2.FeatureFlags
import app.storage2.StoragePermissions
import app.errors.AppHelper as ErrorsHelper
import ui.AppHelper
import callbacks.CallbackDispatcher as PageViewHolder
import app.viewmodel.PdfToolsViewModel
import app.tasks4.ViewUtils

/**
 * Several views are kept as a JvmField plus a property alias that reads and writes the same field,
 * so both names always see the same view, and every view stays null until initData binds it.
 */
class ImageSingleChooseActivity : BaseDocActivity() {

    var containerView: View? = null
    var bottomView: View? = null

    var actionButton: View? = null

    /** The permission hint's row, under the name that the popup's dismiss listener reads. */
    @JvmField var permissionButton: View? = null
    var permissionHintView: View?
        get() = permissionButton
        set(value) { permissionButton = value }
    // the navigation bar colour before the popup, put back when it closes
    @JvmField
    var lastCode = 0

    var confirmButton: View? = null

    var confirmText: AppCompatTextView? = null

    /** The album title's arrow, under the name that the popup's dismiss listener reads. */
    @JvmField var emptyImage: AppCompatImageView? = null
    var confirmIcon: AppCompatImageView?
        get() = emptyImage
        set(value) { emptyImage = value }

    /** The image grid, under the name that the loading task reads. */
    @JvmField var imageList: RecyclerView? = null
    var recyclerView: RecyclerView?
        get() = imageList
        set(value) { imageList = value }

    var contentGroup: Group? = null

    /** The loading view, under the name that the loading task reads. */
    @JvmField var emptyView: View? = null
    var loadingView: View?
        get() = emptyView
        set(value) { emptyView = value }

    @JvmField
    var loadingAnimation: LottieAnimationView? = null

    var popup: ItemPickerPopup? = null

    var pendingType: Int? = null
    /**
     * True when onCreate received a saved-state bundle; it stops initViews from reporting again
     * and stops onCreate from starting a scan on its own.
     */
    var recreated = false

    @JvmField
    var showDialogOnResume = false

    /**
     * Set by onRestarted just before the pending paths are handed to ConvertRepository.
     */
    var isSaving = false

    /**
     * On API 34+, true while the app has no external-storage-manager access, the first checked
     * permission is granted and the second is not; it controls the hint row and the grid's top
     * padding.
     */
    var showPermissionHint: Boolean = false

    /**
     * Read in onCreate and read again in onResume until it turns true; set by a granted 1347
     * result.
     */
    var hasPermission = false

    /**
     * This dialog and rationaleDialog are each built on first use and then reused, so repeated
     * denials show the same instance.
     */
    var permissionDialog: Dialog? = null

    var rationaleDialog: Dialog? = null

    /**
     * Set only on the pre-API-30 path when a request was issued; onRequestPermissionsResult reads
     * it to choose which grant event to record, then clears it.
     */
    var permissionRequested = false

    var forceRequest = false

    /**
     * Chooses the label of the event recorded when onResume finds access improved; onResume resets
     * it to false after use.
     */
    var showSettingsHint = false

    /**
     * True from the moment a request goes out until a 1347 result arrives.
     */
    var awaitingPermission = false
    /** Set when the app holds only a partial (selected photos) media permission. */
    var hasAllAccess = false
    /** When loading began, under the name that the loading task sets. */
    @JvmField var startTime: Long = 0
    var timestamp: Long
        get() = startTime
        set(value) { startTime = value }
    @JvmField
    var job: Job? = null
    /**
     * Scoped to this activity through ViewModelProvider, so the observers registered in initData
     * and ImageSelectListener share one instance.
     */
    val viewModel: PdfToolsViewModel by lazy {
        ViewModelProvider(this).get(PdfToolsViewModel::class.java)
    }
    /**
     * Built on first access; initData casts it to SingleGalleryAdapter when attaching it to the
     * grid.
     */
    val adapter by lazy(ActionInvoker(target = this, caseId = 7))
    /**
     * Posted with a 200 ms delay by startScan; onDestroy removes it so it cannot run on a
     * destroyed activity.
     */
    val startRunnable = ShowLoadingRunnable(this, 1)
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Replaced in onCreate by the intent's EXTRA_KEY value, or by DEFAULT_MODE2 when that extra is
     * absent; comparing it with MODE_MULTI selects the dialog type and the initViews report.
     */
    var mode = app.core2.AppHelper.decodeString("", "")
    // Where the screen was opened from, handed back with the chosen image
    val source: String? get() = intent?.getStringExtra(EXTRA_SOURCE)
    val isActive: Boolean get() = !isFinishing && !isDestroyed
    /**
     * Registered in a property initializer, so registration happens while the activity is being
     * constructed, which the ActivityResult API requires before the activity is started.
     */
    val launcherHolder: TaggedHolder = TaggedHolder(
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { CallbackDispatcher(target = this, kind = 28).onActivityResult(it) }
    )

    class ActivityHolder(val activity: ImageSingleChooseActivity)

    /**
     * Handles a tap on a grid image: it reports only when the tapped file's name differs from the
     * current secondaryData value, and it always forwards the file to ConvertRepository.select.
     */
    class ImageSelectListener(val activity: ImageSingleChooseActivity) :
        ItemSelectListener {
        override fun onSelected(fileNode: FileNode) {
            app.core2.AppHelper.decodeString("", "")
            // The value is null before any selection, so the first tap always differs and is
            // reported.
            val current = activity.viewModel.secondaryData.value as FileNode?
            if ((current?.name as String?) != fileNode.name) {
                val s1 = app.core2.AppHelper.decodeString("", "")
                AppHelper.reportItem("img", s1)
            }
            ConvertRepository.select(fileNode)
        }
    }

    companion object {
        @JvmField
        val companion: Companion = this
        @JvmField
        val EXTRA_KEY: String = app.core2.AppHelper.decodeString("", "")
        @JvmField
        val EXTRA_ACTION: String = app.core2.AppHelper.decodeString("", "")
        @JvmField
        val EXTRA_SOURCE: String = app.core2.AppHelper.decodeString("", "")
        @JvmField
        val EXTRA_TARGET: String = app.core2.AppHelper.decodeString("", "")
        @JvmField
        val DEFAULT_MODE2: String = app.core2.AppHelper.decodeString("", "")

        init {
            app.core2.AppHelper.decodeString("", "")
        }

        @JvmField
        val MODE_MULTI: String = app.core2.AppHelper.decodeString("", "")
    }

    override fun getLayoutId(): Int =
        2131492905

    /**
     * Creates the album popup and subscribes to the shared path LiveData. The report runs only on
     * a first creation, while not busy, and in MODE_MULTI.
     */
    override fun initViews() {
        this.popup = ItemPickerPopup(this)
        val pathData = AppHelper.pathLiveData
        val pathAction = ActionDispatcher(this, 19)
        pathData.observeNonSticky(
            this,
            PageViewHolder(target = pathAction, kind = 27)
        )
        if (!recreated && !isBusy && mode == MODE_MULTI) {
            val s = app.core2.AppHelper.decodeString("", "")
            AppHelper.reportItem("edittext", s)
        }
    }

    /**
     * Binds every view, works out the hint state, and registers four ViewModel observers. If
     * storage access is missing and no conversion is running, it hides the action button and asks
     * for access without forcing.
     */
    override fun initData() {
        containerView = findViewById<View?>(2131297846)
        val view = findViewById<View?>(2131296400)
        this.actionButton = view
        if (view != null) {
            view.setOnClickListener(ClickRouter(this, 17))
        }
        bottomView = findViewById<View?>(2131298182)
        permissionHintView = findViewById<View?>(2131296373)
        // The message is coloured between its markers using the theme colour, with the third
        // argument set to true.
        findViewById<AppCompatTextView?>(2131298435)?.let { textView ->
            val message = getString(2131755039)
            textView.text = ErrorsHelper.highlightBetweenMarkers(
                ContextCompat.getColor(this, 2131034785),
                message,
                true
            )
        }
        // Taps on the hint row are throttled to one per 600 ms, so a quick double tap cannot open
        // two permission flows.
        permissionHintView?.let { ViewUtils.setOnThrottledClick(it, 600L, HintClickAction(this, 14)) }
        val api = Build.VERSION.SDK_INT
        // isExternalStorageManager exists only from API 30, so older devices count as lacking full
        // access.
        val hasFullAccess = if (api >= 30) Environment.isExternalStorageManager() else false
        val hintNeeded = if (api >= 34) {
            // A result of 0 is PERMISSION_GRANTED; the hint is needed only when the first
            // permission is granted and the second is not.
            val firstGranted = ContextCompat.checkSelfPermission(this, app.core2.AppHelper.decodeString("", "")) == 0
            val secondState = ContextCompat.checkSelfPermission(this, app.core2.AppHelper.decodeString("", ""))
            firstGranted && secondState != 0
        } else false
        this.showPermissionHint = !hasFullAccess && hintNeeded
        // Runs after showPermissionHint is set, so the hint row's visibility matches the new
        // value.
        updatePermissionView()
        confirmButton = findViewById<View?>(2131297696)
        confirmText = findViewById<AppCompatTextView?>(2131296973)
        val view2 = findViewById<AppCompatImageView?>(2131296971)
        this.confirmIcon = view2
        // The confirm arrow and button start hidden and disabled until a selection exists.
        view2?.setImageResource(2131166780)
        val view3 = this.confirmIcon
        if (view3 != null) {
            view3.setVisibility(View.INVISIBLE)
        }
        val view4 = confirmButton
        if (view4 != null) {
            view4.setEnabled(false)
        }
        val nightMode = AppHelper.isNightMode(this)
        confirmButton?.let { view5 ->
            view5.setOnClickListener(MultiModeClickListener(this, nightMode))
        }
        contentGroup = findViewById<Group?>(2131296864)
        val view6 = findViewById<RecyclerView?>(2131296972)
        this.recyclerView = view6
        if (view6 != null) {
            // With the hint showing, the top padding is the first dimension minus the second. For
            // example, 120 px and 40 px give 80 px; without the hint, the third dimension is used
            // as it is.
            val reducedTop = resources.getDimensionPixelSize(2131100335) - resources.getDimensionPixelSize(2131100291)
            val dimensionPixelSize = resources.getDimensionPixelSize(2131100370)
            view6.setPadding(
                view6.getPaddingLeft(),
                if (this.showPermissionHint) reducedTop else dimensionPixelSize,
                view6.getPaddingRight(),
                view6.getPaddingBottom()
            )
            view6.setAdapter(adapter as SingleGalleryAdapter)
            // A three-column grid with predictive item animations turned off.
            view6.setLayoutManager(object : GridLayoutManager(this, 3) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            })
            // Fixed size lets adapter updates skip re-measuring the RecyclerView itself.
            view6.setHasFixedSize(true)
        }
        val view7 = this.recyclerView
        if (view7 != null) {
            // The grid stays invisible at this point; it is shown only through code outside this
            // method, such as the observers registered below.
            view7.setVisibility(View.INVISIBLE)
        }
        loadingView = findViewById<View?>(2131297571)
        loadingAnimation = findViewById<LottieAnimationView?>(2131297588)
        // Each LiveData is observed with this activity as owner, so updates stop once it is
        // destroyed.
        val tertiary = viewModel.tertiaryData
        val tertiaryHandler = ActionHandler(this, 11)
        tertiary.observe(this, CallbackObserver(target = tertiaryHandler, kind = 27))
        val secondary = viewModel.secondaryData
        val secondaryCallback = ImageSingleChooseCallback(this, 0)
        secondary.observe(
            this,
            CallbackObserver(target = secondaryCallback, kind = 27)
        )
        val primary = viewModel.primaryData
        val primaryConsumer = Consumer2(this, 13)
        primary.observe(
            this,
            CallbackDispatcher(target = primaryConsumer, kind = 27)
        )
        val quaternary = viewModel.quaternaryData
        val quaternaryCallback = ImageSingleChooseCallback(this, 1)
        quaternary.observe(
            this,
            CallbackObserver(target = quaternaryCallback, kind = 27)
        )
        // The action button becomes visible again only when startScan runs after access is
        // granted.
        if (!hasPermission && !isBusy) {
            val view8 = this.actionButton
            if (view8 != null) {
                view8.setVisibility(View.INVISIBLE)
            }
            requestStoragePermission(false)
        }
    }

    /**
     * When not busy, it moves the inherited filePaths into a new list and clears the original. The
     * copy is what gets submitted, so clearing cannot empty the batch.
     */
    override fun onRestarted() {
        if (isBusy) return
        val pending = filePaths
        if (pending.size > 0) {
            val selectedIds = ArrayList(pending)
            pending.clear()
            isSaving = true
            ConvertRepository.submitImages(selectedIds)
        }
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE; the usage event is recorded only when the row
     * actually ends up visible.
     */
    fun updatePermissionView() {
        permissionHintView?.let { it.visibility = if (this.showPermissionHint) 0 else 8 }
        if (permissionHintView?.visibility == 0) {
            AppHelper.recordFeatureUsage(1, app.core2.AppHelper.decodeString("", ""))
        }
    }

    /**
     * API 30+ always launches the multi-permission contract, even when access is already held, and
     * records an event only when it was missing. Below 30, the result code from PermissionUtils
     * selects the branch.
     */
    fun requestStoragePermission(forced: Boolean) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (forced) {
                this.forceRequest = true
            }
            val permissions = StoragePermissions.getStoragePermissions()
            val granted = PermissionKeys.hasPermissions(this, permissions)
            (launcherHolder.target as ActivityResultLauncher<Array<String>>).launch(permissions)
            // Marked before the result callback can arrive, so a resume during the system prompt
            // sees the request as pending.
            awaitingPermission = true
            if (!granted) {
                AppHelper.recordFeatureUsage(1, app.core2.AppHelper.decodeString("", ""))
            }
            return
        }
        // 1347 is the storage permission request code
        if (forced) {
            PermissionUtils.requestStoragePermission(this, 1347, false)
            awaitingPermission = true
        } else {
            // Codes 1 and 2 both end with a pending request and permissionRequested set; code 2
            // issues a second, non-flagged request first, and code 3 schedules ProgressTick 300 ms
            // later.
            val result = PermissionUtils.requestStoragePermission(this, 1347, true)
            if (result == 1) {
                permissionRequested = true
                AppHelper.recordFeatureUsage(1, app.core2.AppHelper.decodeString("", ""))
                awaitingPermission = true
            } else if (result == 2) {
                PermissionUtils.requestStoragePermission(this, 1347, false)
                permissionRequested = true
                AppHelper.recordFeatureUsage(1, app.core2.AppHelper.decodeString("", ""))
                awaitingPermission = true
            } else if (result == 3) {
                handler.postDelayed(
                    ProgressTick(this, 17),
                    300L
                )
            }
        }
    }

    /**
     * Uses dialog type 3 in MODE_MULTI and 2 otherwise, and passes false where the rationale
     * dialog passes true.
     */
    fun showPermissionDialog() {
        if (permissionDialog == null) {
            val dialogType = if (mode == MODE_MULTI) 3 else 2
            permissionDialog = AppHelper.createDialog(
                this,
                false,
                dialogType,
                ImageChooseTask(this, 1),
                FinishTask(this, 1)
            )
        }
        permissionDialog?.show()
        AppHelper.recordFeatureUsage(1, app.core2.AppHelper.decodeString("", ""))
        // Persists the flag that the 1347 result handler checks through isDebugEnabled, so once
        // this dialog has been shown, a later denial with rationale opens the rationale dialog.
        val flags = FeatureFlags.getInstance(this)
        flags.debugEnabled = true
        PrefsHelper.putBoolean(PrefsHelper.getInstance(flags.context), FeatureFlags.KEY_DEBUG_ENABLED, true)
    }

    fun showRationaleDialog() {
        if (rationaleDialog == null) {
            val dialogType = if (mode == MODE_MULTI) 3 else 2
            rationaleDialog = AppHelper.createDialog(
                this,
                true,
                dialogType,
                ImageChooseTask(this, 0),
                FinishTask(this, 0)
            )
        }
        rationaleDialog?.show()
        AppHelper.recordFeatureUsage(1, app.core2.AppHelper.decodeString("", ""))
    }

    /**
     * Returns the same view as loadingView and emptyView.
     */
    fun loadingDialog(): View? = loadingView

    /**
     * Reloads images with no UI changes, unlike startScan.
     */
    fun refreshImages() {
        ConvertRepository.loadImages(applicationContext)
    }

    /**
     * Called only once access is known to be granted: it shows the action button, loads images
     * with the application context so the repository does not hold this activity, and queues the
     * loading indicator.
     */
    fun startScan() {
        val view = actionButton
        if (view != null) {
            view.setVisibility(View.VISIBLE)
        }
        val applicationContext: Context = getApplicationContext()
        ConvertRepository.loadImages(applicationContext)
        handler.postDelayed(startRunnable, 200L)
    }

    /**
     * An open popup absorbs the back press. Otherwise the shared repository selection state is
     * reset before leaving, so a new instance starts empty.
     */
    override fun onBackPressed() {
        val window = this.popup
        if (window != null && window.isShowing) {
            val shownPopup = this.popup
            shownPopup?.dismiss()
            return
        }
        ConvertRepository.folders.value = null
        ConvertRepository.selectedImages.value = null
        ConvertRepository.selectedFolder.value = null
        ConvertRepository.currentFolder.value = null
        ConvertRepository.selectedImages.value = null
        ConvertRepository.previousSelection().clear()
        // The cleanup task runs on the IO dispatcher in GlobalScope, so it can finish after this
        // activity is gone.
        CoreHelper.launchCoroutine(
            GlobalScope,
            Dispatchers.IO,
            RegionProvider(2, null),
            2
        )
        super.onBackPressed()
    }

    /**
     * recreated, isBusy, hasPermission and mode are set before super.onCreate, so they are already
     * in place if the base class's onCreate reaches initViews or initData, which read them.
     */
    override fun onCreate(bundle: Bundle?) {
        this.recreated = bundle != null
        // If a conversion survived a recreation, the activity marks itself busy and posts a
        // restore step, and it skips the scan and permission setup.
        if (recreated && ConvertRepository.isConverting()) {
            handler.post(RestoreRunnable(this, 25))
            isBusy = true
        }
        hasPermission = StoragePermissions.hasStoragePermission(this)
        val intent = getIntent()
        this.mode = intent?.getStringExtra(EXTRA_KEY) ?: DEFAULT_MODE2
        super.onCreate(bundle)
        if (isBusy) return
        // The locale comes from the locale list on API 24+ and from the deprecated single-locale
        // field below that.
        TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= 24) ApiCompat.firstLocale(resources.configuration.locales) else resources.configuration.locale
        )
        // A fresh launch with access already held starts scanning at once; a recreated activity
        // does not scan here.
        if (bundle == null) {
            if (hasPermission) {
                startScan()
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) also drops any pending ProgressTick or restore runnable,
     * and animation cancel errors are printed rather than allowed to crash teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(startRunnable)
        handler.removeCallbacksAndMessages(null)
        try {
            loadingAnimation?.cancelAnimation()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Handles only code 1347; a result with an empty permissions array is treated as cancelled and
     * changes nothing except awaitingPermission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1347) {
            awaitingPermission = false
            if (permissions.size != 0) {
                val granted = PermissionUtils.isAllGranted(this, permissions, grantResults)
                if (granted) {
                    hasPermission = true
                    if (permissionRequested) {
                        permissionRequested = false
                        AppHelper.recordFeatureUsage(2, app.core2.AppHelper.decodeString("", ""))
                    } else {
                        AppHelper.recordFeatureUsage(2, app.core2.AppHelper.decodeString("", ""))
                    }
                    startScan()
                } else {
                    // A rationale-eligible denial shows the rationale dialog once the flag set by
                    // showPermissionDialog is stored, and the permission dialog before that;
                    // denial without rationale always shows the rationale dialog.
                    if (PermissionUtils.shouldShowRationale(this, PermissionUtils.STORAGE_PERMISSIONS)) {
                        permissionRequested = false
                        if (FeatureFlags.getInstance(this).isDebugEnabled()) {
                            showRationaleDialog()
                        } else {
                            showPermissionDialog()
                        }
                    } else {
                        permissionRequested = false
                        showRationaleDialog()
                    }
                }
            }
        }
    }

    /**
     * Does nothing while busy. Otherwise it rechecks access, because it may have been granted in
     * system settings while the activity was in the background.
     */
    override fun onResume() {
        super.onResume()
        if (isBusy) return
        if (!hasPermission) {
            hasPermission = StoragePermissions.hasStoragePermission(this)
            if (hasPermission) {
                val api = Build.VERSION.SDK_INT
                // On API 34+, it recomputes the partial-access hint and records event 3 if it is
                // still partial, or 2 if not; older levels always record 2.
                if (api >= 34) {
                    val hasFullAccess = if (api >= 30) Environment.isExternalStorageManager() else false
                    val hintNeeded = if (api >= 34) {
                        val firstGranted = ContextCompat.checkSelfPermission(this, app.core2.AppHelper.decodeString("", "")) == 0
                        val secondState = ContextCompat.checkSelfPermission(this, app.core2.AppHelper.decodeString("", ""))
                        firstGranted && secondState != 0
                    } else false
                    this.showPermissionHint = !hasFullAccess && hintNeeded
                    updatePermissionView()
                    val s = if (showSettingsHint) app.core2.AppHelper.decodeString("", "") else app.core2.AppHelper.decodeString("", "")
                    if (showPermissionHint) {
                        AppHelper.recordFeatureUsage(3, s)
                    } else {
                        AppHelper.recordFeatureUsage(2, s)
                    }
                    this.showSettingsHint = false
                } else if (api >= 30) {
                    AppHelper.recordFeatureUsage(2, app.core2.AppHelper.decodeString("", ""))
                } else {
                    AppHelper.recordFeatureUsage(2, app.core2.AppHelper.decodeString("", ""))
                }
                // Any open permission dialog is dismissed, since access is now held.
                val firstDialog = permissionDialog
                if (firstDialog != null && firstDialog.isShowing) {
                    permissionDialog?.dismiss()
                }
                val secondDialog = rationaleDialog
                if (secondDialog != null && secondDialog.isShowing) {
                    rationaleDialog?.dismiss()
                }
                startScan()
            } else {
                // Still denied: the rationale dialog reappears only when showDialogOnResume was
                // set before this resume.
                if (showDialogOnResume) {
                    showRationaleDialog()
                }
            }
        } else {
            // With access already held, only API 34+ with the hint showing needs work: the hint
            // clears when full access or both permissions are now granted.
            val api = Build.VERSION.SDK_INT
            if (api >= 34) {
                if (showPermissionHint) {
                    val hasFullAccess = if (api >= 30) Environment.isExternalStorageManager() else false
                    val allGranted = if (api >= 34) {
                        val firstGranted = ContextCompat.checkSelfPermission(this, app.core2.AppHelper.decodeString("", "")) == 0
                        val secondState = ContextCompat.checkSelfPermission(this, app.core2.AppHelper.decodeString("", ""))
                        // Unlike initData, this requires both checks to equal 0, meaning both
                        // permissions are granted.
                        firstGranted && secondState == 0
                    } else false
                    if (hasFullAccess || allGranted) {
                        this.showPermissionHint = false
                        updatePermissionView()
                        val s = if (showSettingsHint) app.core2.AppHelper.decodeString("", "") else app.core2.AppHelper.decodeString("", "")
                        AppHelper.recordFeatureUsage(2, s)
                    }
                    // Scans whenever the hint was showing, even if access is still partial, so
                    // newly allowed photos appear.
                    startScan()
                    showSettingsHint = false
                }
            }
        }
        // Reset on every non-busy resume, so the request lasts for one resume only.
        showDialogOnResume = false
    }
}
