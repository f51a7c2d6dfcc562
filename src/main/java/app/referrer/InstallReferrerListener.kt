/*
 * Handles the single setup answer of the Play referrer connection. A response other than OK skips
 * the read, yet the connection is still ended, and a failed read is printed without stopping the
 * disconnect.
 */
package app.referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/** Reads the install referrer once the Play referrer service answers, keeps it for the referrer payload, and disconnects. */
class InstallReferrerListener(private val client: InstallReferrerClient, private val context: Context) :
    InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                // A null referrer becomes empty text, which ReferrerManager keeps, but putReferrer
                // ignores empty values, so the payload's referrer entry stays as it was.
                val referrer = client.installReferrer.installReferrer ?: ""
                ReferrerManager.referrer = referrer
                ReferrerParams.putReferrer(referrer, ReferrerManager.metaReferrer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            client.endConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A lost connection does nothing here and is not retried.
     */
    override fun onInstallReferrerServiceDisconnected() {}
}
