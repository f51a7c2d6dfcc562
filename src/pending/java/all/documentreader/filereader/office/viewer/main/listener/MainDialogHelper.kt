/*
 * Coordinates which dialog the main screen shows, using a bit-flag set kept here alongside
 * counters in AppSettings and SessionState. addFlag and clearFlag change the flags, and each
 * change calls DebugLogger. Clearing certain flags can move the activity on to its next dialog;
 * clearing 64 first tries the notification permission request. showDialog stores the data and
 * either shows the InfoDialog itself or passes to showMemoryDialog, which adds config, rate-count
 * and flag checks. checkAndShowMemoryDialog reads memory figures off the main thread, shows a
 * MemoryDialog when memory is low, and reports the result through onEnd.
 */
package all.documentreader.filereader.office.viewer.main.listener

import app.core2.AppHelper
import a0.PermissionNames
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.data.AppSettings
import all.documentreader.filereader.office.viewer.utils.debug.DebugLogger
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.compat.dr.bl.data.LanCode
import com.compat.dr.ll.ErrorLogger
import da.LanguageState
import da.PrefsHolder
import da.StorageAccess
import java.util.Locale
import k.SessionState
import k5.StringTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import m.InfoDialog
import m.MemoryDialog
import mk.AppDispatchers
import mk.MemoryFormatter
import o5.PermissionHelper
import q.InfoDismissListener
import q.PlainDismissListener
import r9.LanguageUtils
import sd.PrimaryData
import sd.safeLaunch
import v.AppConfig
import z.SecondaryData

class MainDialogHelper(private val activity: MainActivity) {

    /**
     * Bitmask of dialog states. hasFlag is true only when every bit of its argument is set: with
     * flags = 64 or 2048, hasFlag(2048) is true but hasFlag(2048 or 16384) is false, and
     * hasFlag(0) is always true.
     */
    private var flags = 0

    /**
     * showDialog stores these, and showMemoryDialog returns false while either is null, so
     * showDialog must run before it.
     */
    private var primaryData: PrimaryData? = null
    private var secondaryData: SecondaryData? = null
    /**
     * Created once and then reused; later calls pass only the primary data to updateData, so the
     * secondary data is used only when the dialog is created.
     */
    private var infoDialog: InfoDialog? = null
    private var memoryDialog: MemoryDialog? = null

    // ==================== FLAG ====================

    fun hasFlag(f: Int): Boolean = (flags and f) == f

    /**
     * Setting a bit that is already set leaves flags unchanged, but it still calls DebugLogger
     * and, for 8192, logs the event again.
     */
    fun addFlag(f: Int) {
        flags = flags or f
        DebugLogger.notifyStateChanged(activity)
        if (f == 8192) {
            StringTable.logEvent(StringTable.decode("", ""))
        }
    }

    /**
     * The bits are cleared even when removeFlag is false; that argument only decides whether the
     * follow-up runs. The when matches f exactly, so a combined mask such as 128 or 2048 clears
     * both bits but starts no follow-up.
     */
    fun clearFlag(f: Int, removeFlag: Boolean) {
        flags = flags and f.inv()
        DebugLogger.notifyStateChanged(activity)
        if (removeFlag) {
            when (f) {
                // after 64 is cleared the notification permission is asked first
                64 -> {
                    // When the request was started, moving to the next dialog is left until later.
                    // It moves on at once if the request already ran this session, the device is
                    // below Android 13, or the permission is already granted.
                    if (!requestNotificationPermission()) {
                        activity.showNextDialog()
                    }
                }
                128 -> activity.showNextDialog()
                2048 -> activity.showNextDialog()
                4096 -> activity.showNextDialog()
                8192 -> activity.showNextDialog()
            }
        }
    }

    /**
     * True only below Android 11 and with bit 256 set.
     */
    fun isLegacyStorageRequired(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R && hasFlag(256)

    // ==================== NOTIFICATION PERMISSION ====================

    fun requestNotificationPermission(): Boolean {
        // Runs only once per session: later calls return false without checking the permission.
        if (SessionState.notificationRequested) return false

        val host = activity
        var requested = false
        // Below Android 13 nothing is requested and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = PermissionNames.postNotifications
            if (ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_DENIED) {
                // The permission result comes back to the activity with request code 110.
                PermissionHelper.requestPermissions(host, arrayOf(permission), 110)
                requested = true
            }
        }
        if (requested) {
            SessionState.notificationRequested = true
            // 128: notification permission request is showing
            host.addDialogFlag(128)
        }
        return requested
    }

    // ==================== INFO DIALOG ====================

    fun showDialog(
        primary: PrimaryData, secondary: SecondaryData?, fromAd: Boolean
    ): Boolean {
        primaryData = primary
        secondaryData = secondary

        var shown = false

        // When the activity can't show dialogs, the data is still stored but false is returned.
        if (activity.canShowDialogs) {
            // With fromAd, the result depends entirely on the checks in showMemoryDialog.
            shown = if (fromAd) {
                showMemoryDialog()
            } else {
                if (infoDialog == null) {
                    infoDialog = InfoDialog.create(activity, activity.dialogHost, primary, secondary)
                } else {
                    infoDialog?.updateData(primary)
                }

                // If the dialog is already showing, showing it, flagging it and setting the
                // listener are skipped, but the method still returns true.
                infoDialog?.let { dialog ->
                    if (!dialog.isShowing) {
                        dialog.show()
                        dialog.onShown()
                        dialog.setSource(StringTable.decode("", ""))
                        // 2048: info dialog is showing
                        activity.addDialogFlag(2048)

                        dialog.setOnDismissListener(
                            PlainDismissListener(activity, dialog)
                        )
                    }
                }
                shown = true
                // Once this is set, showMemoryDialog returns false for the rest of the session.
                SessionState.infoDialogShown = true
                shown
            }
        }

        return shown
    }

    fun showMemoryDialog(): Boolean {

        if (primaryData == null || secondaryData == null) {
            return false
        }
        if (SessionState.infoDialogShown) {
            return false
        }
        val a = activity
        val config = AppConfig.getInstance()
        // A throw while reading the config counts as no match.
        val matched: Boolean = try {
            if (config.dialogMode.isNotEmpty()) config.dialogMode == StringTable.decode("", "") else false
        } catch (_: Throwable) {
            false
        }

        val f0 = if (!matched) {
            false
        } else {
            // The dialog appears at most 4 times. Below that limit it shows when openCount >
            // rateDelay + interval, or when forced. Example: openCount 5, rateDelay 2 and interval
            // -2 give 5 > 0, so it shows; with rateDelay 7, 5 > 5 is false.
            if (AppSettings.getInstance(a).getRateShowCount() < 4) {
                val openCount = AppSettings.getInstance(a).getOpenCount()
                val rateDelay = AppSettings.getInstance(a).getRateDelay()
                val settings = AppSettings.getInstance(a)
                // the interval is read from the preferences once and then cached
                if (settings.rateInterval == null) {
                    // The preference read defaults to -2 when the key is missing.
                    settings.rateInterval =
                        PrefsHolder.getInstance(settings.context).getInt(AppSettings.KEY_RATE_INTERVAL, -2)
                }
                openCount > rateDelay + (settings.rateInterval ?: -2) || AppSettings.getInstance(a).isRateForced()
            } else {
                false
            }
        }
        if (!f0) {
            return false
        }
        if (this.activity.isDialogSuppressed) {
            return false
        }
        // another dialog is already showing
        if (hasFlag(64)
            || hasFlag(128)
            || hasFlag(256)
            || hasFlag(512)
            || hasFlag(1024)
        ) {
            return false
        }

        // The null check at the top of the method covers both assertions.
        val primary = primaryData!!
        val secondary = secondaryData!!
        if (infoDialog == null) {
            infoDialog =
                InfoDialog.create(
                    a,
                    a.dialogHost,
                    primary,
                    secondary
                )
        } else {
            infoDialog?.updateData(primary)
        }

        infoDialog?.let { dialog ->
            if (!dialog.isShowing) {
                dialog.show()
                dialog.onShown()
                dialog.setSource(StringTable.decode("", ""))

                // A forced show uses up the force setting and leaves the delay as it is; otherwise
                // the delay grows by one (2 becomes 3), so the next show needs one more open.
                if (!AppSettings.getInstance(a).isRateForced()) {
                    AppSettings.getInstance(a).setRateDelay(
                        AppSettings.getInstance(a).getRateDelay() + 1
                    )
                } else {
                    AppSettings.getInstance(a).setRateForced(false)
                }
                // Stores the open count at this show and moves the show count toward the limit of
                // 4.
                AppSettings.getInstance(a).setLastRateOpenCount(AppSettings.getInstance(a).getOpenCount())
                AppSettings.getInstance(a).setRateShowCount(AppSettings.getInstance(a).getRateShowCount() + 1)

                a.addDialogFlag(2048)

                // Uses InfoDismissListener, while showDialog uses PlainDismissListener.
                dialog.setOnDismissListener(
                    InfoDismissListener(
                        a, dialog
                    )
                )
            }
        }
        // Returns true even when the dialog was already showing and nothing new was done.
        SessionState.infoDialogShown = true
        return true
    }

    fun checkAndShowMemoryDialog(onEnd: ((Boolean) -> Unit)) {
        val host = activity
        // From Android 11 all-files access is required; below that, StorageAccess decides. Without
        // access, onEnd(false) runs at once on the calling thread.
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StorageAccess.isGranted(host)
        }
        if (!granted) {
            onEnd(false)

        } else {
            // Memory is measured on the IO dispatcher, and the UI work switches to Main.
            host.safeLaunch(AppDispatchers.io) {
                val memory = MemoryFormatter.getAvailableMemory()
                val minMemory = MemoryFormatter.getMinimumMemory()
                val isMemoryLow = MemoryFormatter.isMemoryLow()

                withContext(Dispatchers.Main) {
                    var shown = false
                    // A finishing or destroyed activity gets no dialog, and onEnd still receives
                    // false.
                    if (isMemoryLow && !activity.isFinishing && !activity.isDestroyed) {
                        // A new dialog is built unless one is showing, so a visible dialog keeps
                        // its old figures.
                        if (memoryDialog?.isShowing != true) {
                            memoryDialog = MemoryDialog.create(
                                activity,
                                formatMemory(memory),
                                formatMemory(minMemory)
                            )
                        }
                        memoryDialog?.let { dialog ->
                            dialog.onExit = {
                                activity.finish()
                            }
                            // Closing always clears 16384. clearFlag's when has no 16384 branch,
                            // so isStay only changes the removeFlag argument, and no follow-up
                            // runs in either case.
                            dialog.onClose = { isStay ->

                                clearFlag(16384, !isStay)
                            }

                            if (!dialog.isShowing) {
                                dialog.show()
                                shown = true
                                // 16384: memory dialog is showing
                                addFlag(16384)
                            }
                        }
                    }
                    // Called on the main thread; it gets false when memory isn't low or the dialog
                    // was already showing.
                    onEnd(shown)
                }
            }
        }
    }

    private fun formatMemory(bytes: Long): String {
        val context = activity

        // Language is taken from the cached LanguageState first, then from the stored preference,
        // which is cached once parsed. If neither gives one, it comes from the default locale, or
        // from the context when that throws.
        val code = if (LanguageState.lanCode != null) LanguageState.lanCode!! else {
            val tempData = PrefsHolder.getInstance(context).getString(
                "",
                ""
            )
            if (tempData.isEmpty()) {
                try {
                    LanguageUtils.fromLocale(Locale.getDefault())
                } catch (e: Throwable) {
                    ErrorLogger.log(
                        e,
                        ""
                    )
                    LanguageUtils.fromContext(context)
                }
            } else {
                LanguageState.lanCode = LanCode.valueOf(tempData)
                LanguageState.lanCode!!
            }
        }
        // Arabic is detected by comparing localName, and only Arabic uses the Arabic formatter.
        return if (code.localName == LanCode.AR.localName) {
            MemoryFormatter.formatArabic(context, bytes)
        } else {
            MemoryFormatter.formatDefault(context, bytes)
        }
    }
}
