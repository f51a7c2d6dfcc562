/*
 * Turns permission and notification outcomes into analytics events. Several of them fire only
 * once, because the method reads a flag or a bit mask from the stored preferences and writes it
 * back after logging. The notification and permission-mode paths OR single bits into a stored
 * mask, so each bit is logged once while other bits can still be logged later. getLabel and
 * getDetail map small integer codes to decoded text pieces, which the file-event methods join into
 * one event name. AppConfig.loggingEnabled decides whether some events fire at all, and which
 * source text the others carry.
 */
package app.filedata

import android.content.Context
import android.os.Build
import app.common.PrefsHelper
import app.core2.AppHelper
import f6.DebugLogTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import app.logging.Logger2
import app.startup.StartupHelper
import app.storage5.StorageAccessActivity
import app.text.StringHelpers
import app.util.AppUtils
import app.util3.PermissionTracker
import app.util4.CommonUtils

object NotificationTracker {

    /**
     * Positions 0 to 7 each have their own decoded label, and any other position falls to the else
     * branch. The file-event methods below append this label after the detail prefix.
     */
    fun getLabel(position: Int): String = when (position) {
        0 -> AppHelper.decodeString("", "")
        1 -> AppHelper.decodeString("", "")
        2 -> AppHelper.decodeString("", "")
        3 -> AppHelper.decodeString("", "")
        4 -> AppHelper.decodeString("", "")
        5 -> AppHelper.decodeString("", "")
        6 -> AppHelper.decodeString("", "")
        7 -> AppHelper.decodeString("", "")
        else -> AppHelper.decodeString("", "")
    }

    /**
     * Only event types 0 to 6, 10 to 13 and 23 map to text. Every other type returns "", which the
     * file-event methods treat as "log nothing".
     */
    fun getDetail(position: Int): String = when (position) {
        0 -> AppHelper.decodeString("", "")
        1 -> AppHelper.decodeString("", "")
        2 -> AppHelper.decodeString("", "")
        3 -> AppHelper.decodeString("", "")
        4 -> AppHelper.decodeString("", "")
        5 -> AppHelper.decodeString("", "")
        6 -> AppHelper.decodeString("", "")
        10 -> AppHelper.decodeString("", "")
        11 -> AppHelper.decodeString("", "")
        12 -> AppHelper.decodeString("", "")
        13 -> AppHelper.decodeString("", "")
        23 -> AppHelper.decodeString("", "")
        else -> ""
    }

    // --- Chỉ log một lần, đánh dấu bằng pref ---
    fun logItemEvent(context: Context, label: String, hasPermission: Boolean, off: Boolean) {
        // This runs before every guard, so it happens even when logging is off or the event was
        // already recorded.
        PermissionTracker.reportPermissionDone(context)

        if (!AppConfig.loggingEnabled) return
        val prefs = PrefsHelper.getInstance(PrefStore.getPrefs(context).appContext)
        // This is the once-only guard. The pref is set only after both events below are sent.
        if (prefs.getBoolean(PrefStore.keyItemEventLogged, false)) return

        // When off is true, only the label-specific event is skipped; the summary event below is
        // still sent.
        if (!off) CommonUtils.logNewFlow(
            AppHelper.decodeString("", "") +
            (if (hasPermission) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")) + "_$label"
        )

        CommonUtils.logNewFlow(
            AppHelper.decodeString("", "") +
            (if (hasPermission) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")) + AppHelper.decodeString("", "")
        )
        PrefsHelper.putBoolean(PrefsHelper.getInstance(PrefStore.getPrefs(context).appContext), PrefStore.keyItemEventLogged, true)
    }

    // --- Log "per_noti" hai lần, chỉ một lần duy nhất ---
    fun recordPerNotification(flag: Int, context: StorageAccessActivity, auto: Boolean) {
        // Unlike logItemEvent, this method is not gated on AppConfig.loggingEnabled. That flag
        // only picks the source text below.
        val prefs = PrefsHelper.getInstance(PrefStore.getPrefs(context).appContext)
        if (prefs.getBoolean(PrefStore.keyPerNotiLogged, false)) return

        val source = if (AppConfig.loggingEnabled) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        // Any flag other than 2 takes the same branch.
        val kind = if (flag == 2) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        val mode = if (auto) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        val builder = StringBuilder()
        StringHelpers.appendWithSeparator("", "", builder, source, '_')
        val base = builder.append(kind).append('_').append(mode).toString()
        CommonUtils.logEvent("per_noti", base)
        val builder2 = StringBuilder()
        StringHelpers.appendPrefixed("", "", source, builder2)
        CommonUtils.logEvent("per_noti", builder2.append(AppHelper.decodeString("", "")).append(mode).toString())
        PrefsHelper.putBoolean(PrefsHelper.getInstance(PrefStore.getPrefs(context).appContext), PrefStore.keyPerNotiLogged, true)
    }

    // --- Thêm bit vào cờ thông báo (1 lần mỗi flag) ---
    fun addNotificationFlag(context: Context, flag: Int, auto: Boolean) {
        val prefs = PrefStore.getPrefs(context)
        // The method returns early when every bit of flag is already stored. For example, stored 3
        // and flag 2 gives 3 and 2 = 2, so it returns. A flag of 0 always returns, because 0 and x
        // is 0.
        if ((prefs.getNotificationFlags() and flag) == flag) return

        val source = if (AppConfig.loggingEnabled) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        val kind = if (flag == 2) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        val mode = if (auto) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        val builder = StringBuilder()
        StringHelpers.appendWithSeparator("", "", builder, source, '_')
        val base = builder.append(kind).append('_').append(mode).toString()
        CommonUtils.logEvent("per_noti", base)
        val builder2 = StringBuilder()
        StringHelpers.appendPrefixed("", "", source, builder2)
        CommonUtils.logEvent("per_noti", builder2.append(AppHelper.decodeString("", "")).append(mode).toString())

        // This ORs the new bit into the fresh stored value. For example, stored 1 and flag 2 gives
        // 3. Both the cached field and the persisted int are updated, so the two stay equal.
        val newValue = flag or PrefStore.getPrefs(context).getNotificationFlags()
        val target = PrefStore.getPrefs(context)
        target.cachedNotificationFlags = newValue
        PrefsHelper.putInt(PrefsHelper.getInstance(target.appContext), PrefStore.keyNotificationFlags, newValue)
    }

    // --- Log quyền được cấp, kèm sự kiện "core_perm_show" lần đầu ---
    @JvmStatic
    fun grantPermissionFlag(context: Context, itemId: Int, isRunning: Boolean) {
        val prefs = PrefStore.getPrefs(context)
        // The core_perm_show state is read lazily from prefs once and then kept in
        // cachedCustomMode.
        var isCustomMode = prefs.cachedCustomMode
        if (isCustomMode == null) {
            isCustomMode = PrefsHelper.getInstance(prefs.appContext)
                .getBoolean(PrefStore.keyCorePermShown, false)
            prefs.cachedCustomMode = isCustomMode
        }
        // This runs only the first time: it persists the shown flag, marks prefs active and sends
        // core_perm_show exactly once.
        if (!isCustomMode) {
            prefs.cachedCustomMode = true
            PrefsHelper.putBoolean(PrefsHelper.getInstance(prefs.appContext), PrefStore.keyCorePermShown, true)
            prefs.setActive(true)
            // With test ads enabled, the event goes through DebugLogTask on the IO dispatcher.
            // That happens only when an application context exists and CommonUtils.loggingEnabled
            // is set. Otherwise the event is sent through Logger2.sendEvent.
            if (StartupHelper.testAdsEnabled) {
                val ctx = AppUtils.application
                if (ctx != null && CommonUtils.loggingEnabled) AppHelper.startCoroutine(
                    GlobalScope,
                    Dispatchers.IO,
                    DebugLogTask(ctx, "core_perm_show", null),
                    2
                )
                Logger2.log("NotLogEvent = " + "core_perm_show")
            } else {
                AppUtils.application?.let {
                    Logger2.sendEvent(
                        it,
                        "core_perm_show",
                        null,
                        true
                    )
                }
                Logger2.log("LogEvent = " + "core_perm_show")
            }
        }

        // itemId is expected to be a single bit. For example, mode 5 with itemId 4 gives 5 and 4 =
        // 4, so it is skipped. itemId 2 gives 0, so it proceeds.
        if ((PrefStore.getPrefs(context).getMode() and itemId) != itemId) {
            val label = when (itemId) {
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                8 -> AppHelper.decodeString("", "")
                16 -> AppHelper.decodeString("", "")
                32 -> AppHelper.decodeString("", "")
                // For 64, 512, 2048 and 4096, the label differs on API 30 and above.
                64 -> if (Build.VERSION.SDK_INT >= 30) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                128 -> AppHelper.decodeString("", "")
                256 -> AppHelper.decodeString("", "")
                512 -> if (Build.VERSION.SDK_INT >= 30) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                2048 -> if (Build.VERSION.SDK_INT >= 30) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                4096 -> if (Build.VERSION.SDK_INT >= 30) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                else -> ""
            }
            // An itemId with no label (for example 1024) is neither logged nor stored in the mode.
            if (label.isNotEmpty()) {
                // The mode bit below is stored even when logging is off. In that case the events
                // are lost for good, because the bit prevents a later retry.
                if (AppConfig.loggingEnabled) {
                    CommonUtils.logNewFlow(AppHelper.decodeString("", "") + (if (isRunning) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")) + "_$label")
                    CommonUtils.logNewFlow(AppHelper.decodeString("", "") + (if (isRunning) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")) + AppHelper.decodeString("", ""))
                }
                // With mode 5 and itemId 2, the new mode is 7. The cache and the pref are both
                // written.
                val newMode = itemId or PrefStore.getPrefs(context).getMode()
                val target = PrefStore.getPrefs(context)
                target.cachedMode = newMode
                PrefsHelper.putInt(PrefsHelper.getInstance(target.appContext), PrefStore.keyMode, newMode)
            }
        }
    }

    fun logEventFile(eventType: Int, position: Int) {
        // An unmapped event type, such as 7, yields "", so nothing is logged.
        val prefix = getDetail(eventType)
        if (prefix.isNotEmpty()) {
            val builder = StringBuilder()
            StringHelpers.appendWithSeparator("", "", builder, prefix, '_')
            CommonUtils.logFile(builder.append(getLabel(position)).toString())
        }
    }

    /**
     * This builds and logs the same name as logEventFile.
     */
    fun fch(eventType: Int, position: Int) {
        val prefix = getDetail(eventType)
        if (prefix.isNotEmpty()) {
            val builder = StringBuilder()
            StringHelpers.appendWithSeparator("", "", builder, prefix, '_')
            CommonUtils.logFile(builder.append(getLabel(position)).toString())
        }
    }

    /**
     * This builds and logs the same name as logEventFile.
     */
    fun fs(eventType: Int, position: Int) {
        val prefix = getDetail(eventType)
        if (prefix.isNotEmpty()) {
            val builder = StringBuilder()
            StringHelpers.appendWithSeparator("", "", builder, prefix, '_')
            CommonUtils.logFile(builder.append(getLabel(position)).toString())
        }
    }

    // Vị trí 0 được ghi như vị trí 1
    fun fcc(position: Int) {
        // Unlike the methods above, there is no empty-prefix check, so this always logs.
        val index = if (position == 0) 1 else position
        CommonUtils.logFile(AppHelper.decodeString("", "") + getLabel(index))
    }
}
