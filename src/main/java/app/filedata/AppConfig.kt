package app.filedata

import model.FileItem

import android.net.Uri
import app.menu.PageMeta
import app.menu.TextSpan
import app.widget.WidgetType as RequestQueue
import app.core2.AppHelper
import java.io.File

object AppConfig {
    /** The object itself, under the name Java callers read. */
    @JvmField
    val instance: AppConfig = this

    init {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
    }

    /** The level that the image-to-PDF task reads before it writes the file. */
    @JvmField var level: Int = 0

    var registered: Boolean = false
    /** The conversion type whose full-screen ad waits to show after the result screen (0: none). */
    var pendingAdSlot: Int = 0

    var requestQueue: RequestQueue? = null
    var busy: Boolean = false

    var sourceTag: String = ""
    var targetTag: String = ""
    var lastTag: String = ""
    var loaded: Boolean = false
    var imageUri: Uri? = null
    var downloadTask: PageMeta? = null
    var swipeEnabled: Boolean = false
    var shareEnabled: Boolean = false
    var currentPath: String = ""
    var selectedIndex: Int = -1
    var scrollLocked: Boolean = false
    var payloads : ArrayList<Payload> = ArrayList()
    var extraFlag : Boolean = false
    var soundEnabled : Boolean = false
    var autoStart : Boolean = false
    var wifiOnly : Boolean = false
    var cameraEnabled : Boolean = false
    var locked : Boolean = false
    var visible : Boolean = false
    var shown : Boolean = false
    var firstRun : Boolean = false
    var fullscreen : Boolean = false
    var initialized : Boolean = false
    var paused : Boolean = false
    var loggingEnabled : Boolean = false
    var overlayShown : Boolean = false
    var isAlternateVariant: Boolean = false
    var started : Boolean = false
    var mutedFlag : Boolean = false
    var hasStorageAccess : Boolean = false
    /** Below Android 9: a PDF failed to open for printing, so files are no longer checked before printing. */
    var isForeground : Boolean = false
    var notifyEnabled : Boolean = false
    var lastResultCode: Int? = null

    var featureMask: Int = -1


    @JvmField
    var activeFlag: Boolean = true

    var maxSize = 99
    var retryLimit = 0
    var retryCount = 0
    var readyFlag: Boolean = false
    var hasPermission: Boolean = false
    var cacheFile: File? = null
    var pendingCallback: TextSpan? = null
    var deviceToken: String? = null
    var cachedPremium: Boolean? = null
    var lastTimestamp: Long = 0
    var dirty: Boolean = false
    var zoomEnabled = false
    @JvmField
    var nightMode = false

    var printEnabled : Boolean = false

    var debugMode: Boolean = false
    /** Set while a convert tool waits to be opened from the home page; the tools tab clears it. */
    var convertFlag: Boolean = false

    /** The install channel (store) of this build; empty for the default one. */
    var channel: String = ""

    // The browse page's state: launch requests still to handle, the tab to reopen, new files for the badge
    var pendingDialogRequest = false
    var pendingGuideRequest = false
    var pendingScanRequest = false
    var pendingOpenRequest = false
    var returningFromExternal = false
    var rememberTab = false
    var lastTab = 10
    var permissionSource = 0
    val newFiles = ArrayList<FileItem>()

    // The launch's state, set by Splash: a first run, this process's launch count and mode
    var isNewUser = false
    var launchCount = 0
    var launchMode: Int? = null
    var lastLaunchLogTime = 0L
    var presetVisible = false
    var viewCountReported = false
    var mainShown = false
    var splashPending = true
    /** Whether the core funnel events are reported (FeatureFunnel). */
    var isFunnelEnabled = false
}
