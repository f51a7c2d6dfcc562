package referrer

import android.content.Context
import app.referrer.InstallReferrerListener
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * The referrer connection of an install whose source is already known: reads the referrer like
 * [InstallReferrerListener]; [tracker] and [installTag] are the launch's tracker and install tag.
 */
class InstallReferrerConnection(
    client: InstallReferrerClient,
    val tracker: Any?,
    val installTag: String,
    context: Context
) : InstallReferrerStateListener {
    private val reader = InstallReferrerListener(client, context)

    override fun onInstallReferrerSetupFinished(responseCode: Int) = reader.onInstallReferrerSetupFinished(responseCode)

    override fun onInstallReferrerServiceDisconnected() = reader.onInstallReferrerServiceDisconnected()
}
