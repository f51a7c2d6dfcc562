/*
 * Schedules and cancels a series of delayed recall messages. sendRecall passes a runtime
 * permission check on API 33 and later, a remote recall-mode switch and the stored recall count
 * checked against a configurable maximum. It then builds one RecallEntry after a configurable
 * delay when the count is zero, plus one entry per remaining day, and hands them all to
 * sendFcmDelayMsg on the IO dispatcher. cancelRecall removes the posted notification and sends a
 * cancel message in the same way. ensureFcmToken asks for a token only when none is stored.
 */
package app.recall

import all.documentreader.filereader.office.viewer.ProApplication
import android.content.ContextWrapper
import android.os.Build
import androidx.core.content.ContextCompat
import app.callbacks.CallbackDispatcher
import app.filedata.PrefStore
import app.core2.AppHelper.Companion.decodeString
import com.google.firebase.messaging.FirebaseMessaging
import config.AdConfig2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timing.Logger2

object RecallHelper {
    /**
     * Set at the start of sendRecall, even when it then returns early, and cleared by
     * cancelRecall.
     */
    @JvmField
    var sending = false

    init {
        decodeString("", "")
    }

    @JvmStatic
    fun ensureFcmToken(wrapper: ContextWrapper) {
        // A stored non-empty token means no request is made.
        if (PrefStore.provider.getInstance(wrapper).fcmToken().length > 0) return
        FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener(CallbackDispatcher(target = wrapper, kind = 20) as com.google.android.gms.tasks.OnCompleteListener<String>)
    }

    @JvmStatic
    fun sendRecall(extra: String?) {
        decodeString("", "")
        sending = true
        // Without an application instance the call returns silently, but sending is already set.
        val context = ProApplication.Instances.getInstance() ?: return
        // Returns when checkSelfPermission reports the permission as denied (-1).
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, decodeString("", "")) == -1
        ) return
        val configService = AdConfig2.getInstance()
        // An empty mode or any error while reading it counts as enabled; otherwise the mode must
        // match one expected value.
        val enabled = try {
            if (configService.recallMode.length != 0) {
                configService.recallMode == decodeString("", "")
            } else {
                true
            }
        } catch (e: Throwable) {
            true
        }
        if (!enabled) return
        val countConfig = AdConfig2.getInstance()
        // An empty or unparsable maximum falls back to 2.
        val maxDays = try {
            if (countConfig.recallMaxCount.length != 0) countConfig.recallMaxCount.toInt() else 2
        } catch (e: Throwable) {
            2
        }
        val version = PrefStore.provider.getInstance(context).recallCount()
        val sb = StringBuilder()
        sb.append(decodeString("", ""))
        sb.append(version)
        sb.append(decodeString("", ""))
        sb.append(maxDays)
        // Example: a count of 1 with a maximum of 2 continues, leaving 1 day to schedule.
        if (version >= maxDays) return

        var daysRemaining = maxDays - version
        val delayConfig = AdConfig2.getInstance()
        // Default delay is 60000 ms when the config value is empty or cannot be parsed.
        var triggerMs = 60000L
        try {
            if (delayConfig.recallDelay.length != 0) {
                triggerMs = delayConfig.recallDelay.toLong()
            }
        } catch (e: Throwable) {
            // an unparsable delay keeps the default
        }
        val pendingNotifications = ArrayList<RecallEntry>()
        // On the first run one entry fires after the delay and carries the caller's extra, using
        // up one slot; with a maximum of 2 this leaves one day entry.
        if (version == 0) {
            // Timestamps stay strictly increasing even within the same millisecond
            var timestamp = System.currentTimeMillis()
            if (timestamp > Logger2.lastTimestamp) {
                Logger2.lastTimestamp = timestamp
            } else {
                timestamp = Logger2.lastTimestamp + 1L
                Logger2.lastTimestamp = timestamp
            }
            // The increasing timestamp gives each entry a distinct broadcast id.
            val broadcastId = timestamp.toString()
            val ordinal = decodeString("", "")
            pendingNotifications.add(
                RecallEntry(
                    System.currentTimeMillis() + triggerMs,
                    broadcastId,
                    ordinal,
                    extra
                )
            )
            daysRemaining--
        }
        // Day entries fire whole days ahead with the day number as ordinal and an empty extra; a
        // count of 1 with a maximum of 3 gives entries at +1 and +2 days.
        if (daysRemaining > 0) {
            var dayOffset = 1
            while (dayOffset <= daysRemaining) {
                var timestamp = System.currentTimeMillis()
                if (timestamp > Logger2.lastTimestamp) {
                    Logger2.lastTimestamp = timestamp
                } else {
                    timestamp = Logger2.lastTimestamp + 1L
                    Logger2.lastTimestamp = timestamp
                }
                pendingNotifications.add(
                    RecallEntry(
                        dayOffset * 86400000L + System.currentTimeMillis(),
                        timestamp.toString(),
                        dayOffset.toString(),
                        ""
                    )
                )
                dayOffset++
            }
        }
        if (pendingNotifications.isNotEmpty()) {
            // The application is looked up again inside the coroutine, and sending stops if it is
            // gone.
            GlobalScope.launch(Dispatchers.Main) {
                val application = ProApplication.Instances.getInstance()
                if (application != null) {
                    withContext(Dispatchers.IO) {
                        sendFcmDelayMsg(application, pendingNotifications)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun cancelRecall() {
        decodeString("", "")
        sending = false
        val context = ProApplication.Instances.getInstance()
        if (context != null) {
            NotificationHelper.cancelNotification(context)
        }
        GlobalScope.launch(Dispatchers.Main) {
            val application = ProApplication.Instances.getInstance()
            if (application != null) {
                withContext(Dispatchers.IO) {
                    sendFcmCancelMsg(application)
                }
            }
        }
    }
}
