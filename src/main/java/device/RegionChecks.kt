package device

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import android.content.Context

/**
 * Whether the subscription paywall may show its plans as usual: else it shows the subscription
 * terms with an "I got it" button (as the other paywall does in a test install).
 */
object RegionChecks {
    /** Installs that always see the usual plans: none on this build. */
    fun isWhitelisted(context: Context): Boolean = false

    /** The usual plans show unless this is a test install (not from the store's channels). */
    fun isEnabled(context: Context): Boolean = !AbstractPaywallActivity.isTestEnvironment(context)
}
