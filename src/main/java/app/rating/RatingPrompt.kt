/*
 * Keeps the persisted state that decides when to offer a rating prompt, as one shared instance
 * from Factory. Each counter, flag set and time is read from PrefsHelper on its first getter call,
 * cached in a nullable field and written through on every change. shouldShowDialog tests bits of
 * promptFlags against dialogFlags and shouldShowPrompt tests featureFlags against actionFlags;
 * both refuse when config disallows, status is 5, the last action is under 24 hours old, or in
 * debug mode the last feedback is. recordDialogShown and markAction record a showing, while
 * showDialog and showReviewFlow display the UI.
 */
package app.rating

import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.Activity
import android.content.Context
import app.common.PrefsHelper
import app.core2.AppHelper
import app.dialog.EdgeToEdgeDialog
import app.dialog2.DialogFlagSink
import app.util4.CommonUtils
import clock.Logger2
import config.AdConfig2
import rate.RateUsLauncher
import java.lang.ref.WeakReference

/**
 * Holds an application context: the instance lives in the companion, and Factory passes
 * applicationContext.
 */
class RatingPrompt(val context: Context) {

    /**
     * Set to 6 or 7 by RatingListener.onRate; showMessage picks its log event from it.
     */
    var promptType = 0
    /**
     * True while a dialog or review flow is up; RatingListener's onLater and onFeedback clear it.
     */
    var promptShowing = false
    var pending = false

    companion object {
        val lastShownTimeKey = AppHelper.decodeString("", "")
val statusKey =AppHelper.decodeString("", "")
        val sessionCountKey =AppHelper.decodeString("", "")
        val launchCountKey =AppHelper.decodeString("", "")
        val lastFeedbackTimeKey =AppHelper.decodeString("", "")

        val remindKey =AppHelper.decodeString("", "")

        val promptFlagsKey =AppHelper.decodeString("", "")
        val dialogFlagsKey = AppHelper.decodeString("", "")
        val shortSessionCountKey =AppHelper.decodeString("", "")
        val featureFlagsKey =AppHelper.decodeString("", "")
         val actionFlagsKey = AppHelper.decodeString("", "")
        val eventCountKey = AppHelper.decodeString("", "")

        val ratingAttemptsKey = AppHelper.decodeString("", "")
        val skipCountKey =AppHelper.decodeString("", "")
        val warnCountKey =AppHelper.decodeString("", "")
        /**
         * Volatile so Factory's double-checked locking sees a fully published instance.
         */
        @Volatile
        var instance: RatingPrompt? = null
        val factory = Factory()

        /**
         * Gates both show checks and is also passed to RateUsLauncher.
         */
        fun isConfigAllowed(): Boolean {
            return AdConfig2.getInstance()
                .key != AppHelper.decodeString("", "")
        }
    }

    /**
     * null means not yet loaded from prefs; the getters fill each field once, and the setters keep
     * field and prefs in step.
     */
    var ratingCount: Int? = null
    var status: Int? = null
    var reviewCount: Int? = null
    var warnCount: Int? = null
    var promptFlags: Int? = null
    var lastFeedbackTime: Long? = null
    var skipCount: Int? = null
    var launchCount: Int? = null
    var sessionCount: Int? = null
    var dialogFlags: Int? = null
    var shortSessionCount: Int? = null
    var lastActionTime: Long? = null
    var featureFlags: Int? = null
    var actionFlags: Int? = null

    /**
     * Example: promptFlags 0b101 and dialogFlags 0b001 give false for flag 1 (already shown), true
     * for flag 4 and false for flag 2 (not enabled). A session count of 4 or more blocks every
     * flag.
     */
    fun shouldShowDialog(flag: Int): Boolean {
        if (!isConfigAllowed() || isCompleted() || getSessionCount() >= 4 ||
            (DebugSettings.getInstance(context).isDebug() && wasFeedbackRecent()) ||
            wasShownRecently()
        ) return false

        if ((getDialogFlags() and flag) != 0) return false
        return (flag and getPromptFlags()) != 0
    }

    /**
     * Allows a short session count of 0 or 1, so two markAction calls block it; the bit test
     * mirrors shouldShowDialog with featureFlags as enabled bits and actionFlags as done bits.
     */
    fun shouldShowPrompt(flag: Int): Boolean {
        if (!isConfigAllowed() || getShortSessionCount() > 1 ||
            isCompleted() ||
            (DebugSettings.getInstance(context).isDebug() && wasFeedbackRecent()) ||
            wasShownRecently()
        ) return false

        if ((getActionFlags() and flag) != 0) return false
        return (flag and getFeatureFlags()) != 0
    }

    /**
     * The time is stored under lastShownTimeKey, which getLastActionTime reads, so this call
     * starts the 24-hour block in wasShownRecently for both gates.
     */
    fun markAction(action: Int) {
        val updatedFlags = getActionFlags() or action
        actionFlags = updatedFlags
        val prefs = PrefsHelper.getInstance(context)
        PrefsHelper.putInt(prefs, actionFlagsKey, updatedFlags)

        val updatedShortSession = getShortSessionCount() + 1
        PrefsHelper.putInt(PrefsHelper.getInstance(context), shortSessionCountKey, updatedShortSession)
        shortSessionCount = updatedShortSession

        // timestamp that never repeats or goes back
        var now = System.currentTimeMillis()
        val last = Logger2.lastTimestamp
        if (now > last) {
            Logger2.lastTimestamp = now
        } else {
            now = 1L + last
            Logger2.lastTimestamp = now
        }
        lastActionTime = now
        PrefsHelper.getInstance(context).putLong(now, lastShownTimeKey)
    }

    /**
     * Marks flag as shown, counts a session and a launch, then stores a new feedback time; it does
     * not touch lastActionTime.
     */
    fun recordDialogShown(flag: Int) {
        setDialogFlags(flag or getDialogFlags())
        val count = getSessionCount() + 1
        sessionCount = count
        PrefsHelper.putInt(PrefsHelper.getInstance(context), sessionCountKey, count)
        incrementLaunchCount()

        var now = System.currentTimeMillis()
        val last = Logger2.lastTimestamp
        if (now > last) {
            Logger2.lastTimestamp = now
        } else {
            now = 1L + last
            Logger2.lastTimestamp = now
        }
        setLastFeedbackTime(now)
    }

    fun getRatingAttempts(): Int {
        if (ratingCount == null) {
            ratingCount = PrefsHelper.getInstance(context).getInt(0, ratingAttemptsKey)
        }
        return ratingCount ?: 0
    }

    fun getFeatureFlags(): Int {
        if (featureFlags == null) {
            featureFlags = PrefsHelper.getInstance(context).getInt(0, featureFlagsKey)
        }
        return featureFlags ?: 0
    }

    fun incrementLaunchCount() {
        val count = getLaunchCount() + 1
        launchCount = count
        PrefsHelper.putInt(PrefsHelper.getInstance(context), launchCountKey, count)
    }

    fun isCompleted(): Boolean {
        if (status == null) {
            // An absent key reads as -1; only 5 counts as completed.
            status = PrefsHelper.getInstance(context).getInt(-1, statusKey)
        }
        return status == 5
    }

    fun wasFeedbackRecent(): Boolean {
        if (lastFeedbackTime == null) {
            lastFeedbackTime = PrefsHelper
                .getInstance(context)
                .getLong(lastFeedbackTimeKey, 0L)
        }
        val ts = lastFeedbackTime ?: 0L
        var now = System.currentTimeMillis()
        val last = Logger2.lastTimestamp
        if (now > last) {
            Logger2.lastTimestamp = now
        } else {
            now = 1L + last
            Logger2.lastTimestamp = now
        }
        // Integer division drops partial hours: 23 h 59 min gives 23 and counts as recent; a
        // never-saved time of 0 gives a huge gap and false.
        val diffHours = (now - ts) / (1000 * 60 * 60)
        return diffHours < 24
    }

    /**
     * Measures from the time markAction stored; with none saved the time is 0 and the result is
     * false.
     */
    fun wasShownRecently(): Boolean {
        val last = getLastActionTime()
        var t1 = System.currentTimeMillis()
        val previous = Logger2.lastTimestamp
        if (t1 > previous) {
            Logger2.lastTimestamp = t1
        } else {
            t1 = previous + 1L
            Logger2.lastTimestamp = t1
        }
        val t2 = System.currentTimeMillis()
        val previous2 = Logger2.lastTimestamp
        if (t2 > previous2) {
            Logger2.lastTimestamp = t2
        } else {
            Logger2.lastTimestamp = previous2 + 1L
        }
        return (t1 - last) / (1000 * 60 * 60) < 24
    }

    fun getSessionCount(): Int {
        if (sessionCount == null) {
            sessionCount = PrefsHelper.getInstance(context).getInt(0, sessionCountKey)
        }
        return sessionCount ?: 0
    }

    fun getLaunchCount(): Int {
        if (launchCount == null) {
            launchCount = PrefsHelper.getInstance(context).getInt(0, launchCountKey)
        }
        return launchCount ?: 0
    }

    fun setPromptFlags(flags: Int) {
        promptFlags = flags
        PrefsHelper.putInt(PrefsHelper.getInstance(context), promptFlagsKey, flags)
    }

    fun getPromptFlags(): Int {
        if (promptFlags == null) {
            promptFlags = PrefsHelper.getInstance(context).getInt(0, promptFlagsKey)
        }
        return promptFlags ?: 0
    }

    fun setLastFeedbackTime(time: Long) {
        lastFeedbackTime = time
        PrefsHelper.getInstance(context).putLong(time, lastFeedbackTimeKey)
    }

    fun getActionFlags(): Int {
        if (actionFlags == null) {
            actionFlags = PrefsHelper.getInstance(context).getInt(0, actionFlagsKey)
        }
        return actionFlags ?: 0
    }

    /**
     * kind 2 selects the feedback variant for both the dialog and its RatingListener; an activity
     * that implements DialogFlagSink is then switched to mode 1.
     */
    fun showDialog(activity: Activity, kind: Int) {
        val feedback = kind == 2
        val listener = RatingListener(this, feedback)
        val dialog: EdgeToEdgeDialog = RatingDialog(activity, feedback, listener)
        dialog.initialize()
        dialog.show()

        (activity as? DialogFlagSink)?.setMode(1)
        promptShowing = true
    }

    /**
     * Counts a warning in prefs, then sets feature bit 2 through markPromptFlag.
     */
    fun countWarning() {
        if (warnCount == null) {
            warnCount = PrefsHelper.getInstance(context).getInt(0, warnCountKey)
        }

        val warn = (warnCount ?: 0) + 1
        PrefsHelper.putInt(PrefsHelper.getInstance(context), warnCountKey, warn)
        warnCount = warn

        if (warn >= 1) {
            markPromptFlag(2)
        }
    }

    fun getDialogFlags(): Int {
        if (dialogFlags == null) {
            dialogFlags = PrefsHelper.getInstance(context).getInt(0, dialogFlagsKey)
        }
        return dialogFlags ?: 0
    }

    /**
     * Sets the bit in featureFlags, not promptFlags, and writes prefs only when the bit was clear,
     * so repeat calls cause no write.
     */
    fun markPromptFlag(flag: Int) {
        if ((getFeatureFlags() and flag) == 0) {
            val newFlags = getFeatureFlags() or flag
            featureFlags = newFlags
            PrefsHelper.putInt(PrefsHelper.getInstance(context), featureFlagsKey, newFlags)
            DebugSettings.getInstance(context)
        }
    }

    /**
     * Logs a rate event chosen by promptType 1 to 10, with a key suffix picked by feedback; any
     * other promptType logs nothing.
     */
    fun showMessage(feedback: Boolean) {
        val id: String
        val suffix: String

        if (feedback) {
            id = ""
            suffix = ""
        } else {
            id = ""
            suffix = ""
        }

        val key = AppHelper.decodeString(id,suffix)

        when (promptType) {
            1  -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
            2   -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
            3  -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
            4   -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
            5 -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
            6   -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
            7 -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
            8 ->CommonUtils.logRate( AppHelper.decodeString("", "") + key)
            9 -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
            10  -> CommonUtils.logRate(AppHelper.decodeString("", "") + key)
        }
    }

    fun showReviewFlow(activity: Activity, kind: Int) {
        promptShowing = true
        // The callback gets both the activity and a weak reference to it; afterwards a
        // DialogFlagSink activity is switched to mode 2.
        val weakRef = WeakReference(activity)
        RateUsLauncher.showRateDialog(
            activity,
            ChoiceCallback(this, kind, weakRef, activity),
            isConfigAllowed(),
            false
        )
        (activity as? DialogFlagSink)?.setMode(2)
    }

    /**
     * Sets promptFlags bit 128 once; later calls find it set and write nothing.
     */
    fun markDialogSeen() {
        if ((getPromptFlags() and 128) == 0) {
            val newFlags = getPromptFlags() or 128
            setPromptFlags(newFlags)
            DebugSettings.getInstance(context)
        }
    }

    fun getLastActionTime(): Long {
        if (lastActionTime == null) {
            lastActionTime = PrefsHelper
                .getInstance(context)
                .getLong(lastShownTimeKey, 0L)
        }
        return lastActionTime ?: -1
    }

    fun getShortSessionCount(): Int {
        if (shortSessionCount == null) {
            shortSessionCount = PrefsHelper.getInstance(context).getInt(0, shortSessionCountKey)
        }
        return shortSessionCount ?: 0
    }

    /**
     * Write-through setter; RatingListener.onRate uses it to add bit 16.
     */
    fun setDialogFlags(flags: Int) {
        dialogFlags = flags
        PrefsHelper.putInt(PrefsHelper.getInstance(context), dialogFlagsKey, flags)
    }

    /**
     * Example: attempts going from 2 to 3 with promptFlags bit 2 clear set that bit and return
     * true; the fourth call returns false since the bit is already set. Every call also sets
     * feature bit 1.
     */
    fun incrementRatingAttempts(): Boolean {
        val updated = getRatingAttempts() + 1
        PrefsHelper.putInt(PrefsHelper.getInstance(context), ratingAttemptsKey, updated)
        ratingCount = updated

        var didMark = false
        if (updated >= 3 && (getPromptFlags() and 2) == 0) {
            setPromptFlags(getPromptFlags() or 2)
            didMark = true
            DebugSettings.getInstance(context)
        }

        if (updated >= 1) {
            markPromptFlag(1)
        }

        return didMark
    }

    /**
     * Bumps the skip count and sets promptFlags bit 4 the first time it is clear.
     */
    fun incrementSkipCount() {
        if (skipCount == null) {
            skipCount = PrefsHelper.getInstance(context).getInt(0, skipCountKey)
        }

        val updated = (skipCount ?: 0) + 1
        PrefsHelper.putInt(PrefsHelper.getInstance(context), skipCountKey, updated)
        skipCount = updated

        if ((getPromptFlags() and 4) == 0) {
            setPromptFlags(getPromptFlags() or 4)
            DebugSettings.getInstance(context)
        }
    }
    /**
     * The first caller's context fixes the instance; later contexts are ignored.
     */
    class Factory {
        fun getInstance(context: Context): RatingPrompt {
            return instance ?: synchronized(this) {
                instance ?: RatingPrompt(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
