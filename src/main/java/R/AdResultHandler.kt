/*
 * Reacts to an ad's result and its closing on behalf of one of three host screens, picked by kind:
 * 0 is a file list screen, 1 a converter screen, and any other value the main screen. Each
 * callback casts target to that screen's concrete class, so kind must match the activity actually
 * passed in. adShown makes the logging and follow-up of a successful result run at most once per
 * handler, and closeHandled does the same for the close follow-up. pendingAdShow picks the
 * follow-up: either show through AdGuide, or bump the stored skip counter and maybe flag a promo
 * dialog.
 */
package R

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import ads.AdCallback
import app.base.EdgeToEdgeActivity
import app.billing.FeatureGate
import guide.PromoDialogManager
import com.inmobi.ads.rendering.InMobiAdActivity
import core.AppHelper
import app.filedata.PrefStore
import guide.AdGuide
import app.lifecycle.ActivityTracker
import app.storage5.StorageAccessActivity
import app.util4.CommonUtils

class AdResultHandler : AdCallback {
    /**
     * Set on the first successful result, so repeated results skip logging and the show/skip step.
     */
    var adShown = false
    /**
     * Set on the first close, so promo and AdGuide.onClosed handling run once even if close is
     * reported again.
     */
    var closeHandled = false
    val kind: Int
    val target: EdgeToEdgeActivity
    /**
     * For kind 0 and the main screen this comes from the constructor and selects the skip-counter
     * path; for kind 1 it is set after AdGuide.showAd and consumed on close.
     */
    var pendingAdShow = false

    /**
     * kind is taken as given here, so the caller must pair it with an activity of the matching
     * class.
     */
    constructor(kind: Int, activity: StorageAccessActivity, pending: Boolean) : super() {
        this.kind = kind
        this.target = activity
        this.pendingAdShow = pending
    }

    /**
     * Always kind 1, with pendingAdShow starting false.
     */
    constructor(activity: BeldeRaActivity) : super() {
        this.kind = 1
        this.target = activity
    }

    override fun onAdResult(result: Boolean) {
        when (kind) {
            0 -> {
                if (!result) return
                val host = target as FileListActivity
                // Marked before the adShown check, so every successful result keeps the screen
                // flagged as showing an ad.
                host.adShowing = true
                if (adShown) return
                adShown = true
                CommonUtils.logAction(AppHelper.decodeString("", ""))
                CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
                if (!pendingAdShow) {
                    AdGuide.showAd(false, host)
                    return
                }
                // Increments the stored skip count, for example 3 becomes 4, instead of showing
                // through AdGuide.
                val current = PrefStore.getInstance(host).getSkip()
                PrefStore.getInstance(host).setSkip(current + 1)
                // The promo flag is only raised when the feature gate allows it for this screen.
                if (!FeatureGate.isEnabled(host)) return
                PromoDialogManager.pendingShow = true
            }
            1 -> {
                if (result) {
                    val host = target as BeldeRaActivity
                    host.adShowing = true
                    if (!adShown) {
                        adShown = true
                        CommonUtils.logAction(AppHelper.decodeString("", ""))
                        CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
                        // When skipNext is set, no show happens and pendingAdShow stays false, so
                        // the close does nothing beyond clearing adShowing.
                        if (!FeatureGate.skipNext) {
                            AdGuide.showAd(false, host)
                            pendingAdShow = true
                        }
                    }
                }
                // Cleared after every result, successful or not, so skipNext affects only one
                // result.
                if (FeatureGate.skipNext) {
                    FeatureGate.skipNext = false
                }
            }
            else -> {
                val host = target as MainActivity
                if (result) {
                    if (!adShown) {
                        adShown = true
                        // The intent extra defaults to 1; values other than 1, 2 or 4 log nothing
                        // but still reach the show or skip step below.
                        val source = host.intent.getIntExtra(AppHelper.decodeString("", ""), 1)
                        when (source) {
                            1 -> {
                                CommonUtils.logAction(AppHelper.decodeString("", ""))
                                CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
                            }
                            2 -> {
                                CommonUtils.logEvent("welcome", AppHelper.decodeString("", ""))
                                CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
                            }
                            4 -> {
                                CommonUtils.logAction(AppHelper.decodeString("", ""))
                                CommonUtils.logEvent("ad_full", AppHelper.decodeString("", ""))
                            }
                        }
                        if (!pendingAdShow) {
                            AdGuide.showAd(false, host)
                        } else {
                            val current = PrefStore.getInstance(host).getSkip()
                            PrefStore.getInstance(host).setSkip(current + 1)
                            if (FeatureGate.isEnabled(host)) {
                                PromoDialogManager.pendingShow = true
                            }
                        }
                    }
                    // Set on every successful result, even repeated ones, and reset when the ad
                    // closes.
                    host.adResultReceived = true
                } else {
                    // A failed result resets lastAdTime to 0.
                    host.lastAdTime = 0L
                }
            }
        }
    }

    override fun onAdClose() {
        when (kind) {
            0 -> {
                val host = target as FileListActivity
                host.adShowing = false
                // The list is refreshed on every close when it has data, independent of
                // closeHandled.
                if (!host.dataList.isEmpty()) {
                    host.refreshFileList()
                }
                if (!closeHandled) {
                    closeHandled = true
                    host.showPendingPromo()
                    AdGuide.onClosed(host)
                }
            }
            1 -> {
                val host = target as BeldeRaActivity
                host.adShowing = false
                if (!closeHandled) {
                    closeHandled = true
                    // Returns before AdGuide.onClosed when no ad was shown by this handler.
                    if (!pendingAdShow) return
                    pendingAdShow = false
                    val focused = ActivityTracker.focusedActivity
                    // The promo shows only if some activity has focus and it is not the InMobi ad
                    // screen, an InMobi ad is reported showing, the host still has an ad pending,
                    // and the host is resumed.
                    if (focused != null && focused !is InMobiAdActivity && ActivityTracker.inMobiAdShowing && host.adPending && host.isResumed) {
                        PromoDialogManager.show(host)
                        // Cleared so the pending promo is shown only once.
                        host.adPending = false
                    }
                    AdGuide.onClosed(host)
                }
            }
            else -> {
                val host = target as MainActivity
                host.adResultReceived = false
                // Pending files are loaded on every close, when the fragment exists.
                host.allFilesFragment?.loadPendingFiles()
                if (!closeHandled) {
                    closeHandled = true
                    MainActivity.handleAdClosed(host)
                    AdGuide.onClosed(host)
                }
            }
        }
    }
}
