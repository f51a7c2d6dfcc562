package app.billing

import android.content.Context
import guide.GuideState

/** Flags of the current launch that the start pages and the purchase check share. */
object FeatureGate {
    /** This launch came from another app's VIEW/SEND intent. */
    @JvmField var openedExternally = false

    /** The billing connection: 0 until Splash starts it. */
    @JvmField var connectionState = 0

    /** The purchases were checked in this launch. */
    @JvmField var purchaseChecked = false

    /** A paywall is open. */
    @JvmField var appIsLoaded = false

    /** The start ad (before a subscription paywall) was shown in this launch. */
    @JvmField var startAdShown = false

    /** The next full-screen ad's close leads to no guide (read once, then cleared). */
    @JvmField var skipNext = false

    /** The process that last opened a paywall, to tell a rebuilt process apart. */
    @JvmField var pid = 0

    /** A purchase check waits for the next screen that comes to the front (see [handleCheck]). */
    @JvmField var pendingCheck = false

    /** Runs the waiting purchase check: the purchases are checked again. */
    @JvmStatic
    fun handleCheck(context: Context) = refresh(context)

    /** Has the purchases checked again (after the install referrer named a new source). */
    @JvmStatic
    fun refresh(context: Context) {
        purchaseChecked = false
    }

    /** Whether Splash still leads to the onboarding pages (they are shown once). */
    @JvmStatic
    fun isEnabled(context: Context): Boolean = GuideState.shouldShow(context)

    /** A locked feature was asked for: the purchase page opens (JaldeTroClickListener2, text editing). */
    @JvmStatic
    fun requestAccess(context: Context, source: String) = launch(context, source)
}
