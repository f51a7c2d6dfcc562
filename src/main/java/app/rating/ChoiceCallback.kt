/*
 * Receives a rating prompt's outcomes for its RatingPrompt owner and acts according to the integer
 * mode. A low or high rating marks the owner pending, shows a message, and stores the sentiment
 * plus a strictly increasing timestamp through PrefsHelper. Confirming a rating decides between
 * the Google Rate Us flow and calling ConsentCallback directly. Dismissal reports whether any
 * rating was chosen and then clears the owner's flags.
 */
package app.rating

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.common.PrefsHelper
import app.dialog.DispatchAction
import app.referrer.ReferrerManager
import app.util3.DeviceLocaleCheck
import app.util3.SharedText
import android.app.Activity
import rate.RateActionListener
import rate.RateUsLauncher
import config.RateConfig
import config.AdConfig2
import tracking.FeedbackTracker
import java.lang.ref.WeakReference
import app.dialog2.DialogFlagSink
import logging.Logger2
import codec.StringCodec

internal class ChoiceCallback(
    private val owner: RatingPrompt,
    private val mode: Int,
    private val activityRef: WeakReference<Activity>,
    private val activity: Activity
) : RateActionListener {
    /**
     * Handles a low rating. pending is set first so that onDismissed later sees that a choice was
     * made.
     */
    override fun onRatingLow(sentiment: Int) {
        owner.pending = true
        owner.showMessage(feedback = false)
        owner.status = sentiment
        val p = PrefsHelper.getInstance(owner.context)
        PrefsHelper.putInt(p, RatingPrompt.statusKey, sentiment)
        // Mốc thời gian luôn tăng dần so với lần lưu trước
        var n = System.currentTimeMillis()
        // Logger2.lastTimestamp is shared, so when the clock has not passed it (now 1000, last
        // 1000), n becomes 1001 and is written back.
        val last = Logger2.lastTimestamp
        if (n > last) {
            Logger2.lastTimestamp = n
        } else {
            n = 1L + last
            Logger2.lastTimestamp = n
        }
        p.putLong2(n, RatingPrompt.remindKey)
        // Only mode 4 reports to FeedbackTracker, with choice 1 for a low rating.
        when (mode) {
            4 -> FeedbackTracker.instance.recordChoice(1)
        }
        // Maps mode to the FaqActivity kind: mode 2 gives 3, mode 1 gives 1, and any other mode, 4
        // included, gives 2.
        val kind = when (mode) {
            2 -> 3
            1 -> 1
            else -> 2
        }
        FaqActivity.Starter.start(activity, kind, true)
    }

    /**
     * Handles a high rating with the same state and timestamp steps as onRatingLow, but shows the
     * feedback message and opens no page.
     */
    override fun onRatingHigh(sentiment: Int) {
        owner.pending = true
        owner.showMessage(feedback = true)
        owner.status = sentiment
        val p = PrefsHelper.getInstance(owner.context)
        PrefsHelper.putInt(p, RatingPrompt.statusKey, sentiment)
        // Mốc thời gian luôn tăng dần so với lần lưu trước
        var n = System.currentTimeMillis()
        val last = Logger2.lastTimestamp
        if (n > last) {
            Logger2.lastTimestamp = n
        } else {
            n = 1L + last
            Logger2.lastTimestamp = n
        }
        p.putLong2(n, RatingPrompt.remindKey)
        // Mode 4 records choice 2 and tells the AdState instance, when one exists, to skip its
        // next ad. Mode 1 refreshes the privacy row only while the weakly held activity is still a
        // MainActivity.
        when (mode) {
            4 -> {
                FeedbackTracker.instance.recordChoice(2)
                AdState.instance?.suppressNextAd = true
            }
            1 -> {
                val main = activityRef.get() as? MainActivity
                if (main != null) {
                    main.settingFragment?.updatePrivacyRow(main)
                }
            }
        }
    }

    override fun onRateConfirmed(config: RateConfig) {
        // Does nothing once the weakly held activity has been collected.
        val activity = activityRef.get() ?: return
        val preLaunchConsentCallback = ConsentCallback(activityRef, config, mode)
        var shouldUseGrayscale = true

        val launches = owner.getLaunchCount()
        DebugSettings.track(owner.context)

        // With a launch count of 1 or less, every language check is skipped and the consent
        // callback runs at once with true.
        if (launches > 1) {
            DebugSettings.track(activity)
            val language = SharedText.text
            DebugSettings.track(activity)
            
            // When ReferrerManager reports source 2 or the shared text matches, the decision comes
            // from overrideLanguages; otherwise it comes from toAllowedLanguages.
            if (ReferrerManager.resolveSource() == 2 || language == StringCodec.decode("", "")) {
                val adConfig = AdConfig2.getInstance()
                try {
                    // shouldUseGrayscale stays true for an empty overrideLanguages and becomes the
                    // comparison result otherwise. It becomes false if reading the config throws.
                    if (adConfig.overrideLanguages.isNotEmpty()) {
                        shouldUseGrayscale = adConfig.overrideLanguages == StringCodec.decode("", "")
                    }
                } catch (e: Throwable) {
                    shouldUseGrayscale = false
                }
                DebugSettings.track(owner.context)
            } else {
                val adConfig = AdConfig2.getInstance()
                // listed is null only for an empty toAllowedLanguages, which hands the choice to
                // the device locale check. A throw gives false.
                val listed: Boolean? = try {
                    if (adConfig.toAllowedLanguages.isEmpty()) null
                    else adConfig.toAllowedLanguages == StringCodec.decode("", "")
                } catch (e: Throwable) {
                    false
                }
                
                if (listed == null) {
                    val fallbackKey = StringCodec.decode("", "")
                    val localeTags = arrayOf(
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), StringCodec.decode("", ""), StringCodec.decode("", "")
                    )
                    shouldUseGrayscale = DeviceLocaleCheck.isLocaleListed(activity, localeTags.toList(), fallbackKey)
                    DebugSettings.track(owner.context)
                } else {
                    DebugSettings.track(owner.context)
                    shouldUseGrayscale = listed
                }
            }

            // When true, the Google Rate Us flow is shown and the consent callback is reached
            // through DispatchAction; otherwise the callback is called directly with true.
            if (shouldUseGrayscale) {
                RateUsLauncher.showGoogleRateUs(
                    activity,
                    DispatchAction(preLaunchConsentCallback, 6)
                )
            } else {
                preLaunchConsentCallback.invoke(true)
            }
        } else {
            preLaunchConsentCallback.invoke(true)
        }
    }

    override fun onDismissed() {
        ((activity as? DialogFlagSink))?.setFlag(2, owner.pending.not())
        owner.pending = false
        owner.promptShowing = false
    }
}
