package app.base

import all.documentreader.filereader.office.viewer.main.HomeFragment
import android.content.Context
import app.billing.FeatureGate
import guide.PromoDialogManager

// The launch flags that the main screen's full-screen ad callback reads, under its names.

/** The next full-screen ad's callback leads to no guide (read once, then cleared). */
var FeatureGate.isFeatureActive: Boolean
    get() = FeatureGate.skipNext
    set(value) { FeatureGate.skipNext = value }

/** Whether the start still leads to the onboarding pages. */
fun FeatureGate.shouldShow(context: Context): Boolean = FeatureGate.isEnabled(context)

/** The promo dialog waits to be shown. */
var FeatureGate.pendingShow: Boolean
    get() = PromoDialogManager.pendingShow
    set(value) { PromoDialogManager.pendingShow = value }

/** The full-screen ad closed over the home page: its bars are set back. */
fun HomeFragment.onAdClosed() = updateStatusBar()
