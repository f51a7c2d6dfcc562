package billing

import android.content.Context
import app.billing.FeatureGate
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Splash's billing connection listener: keeps the connection's state in [FeatureGate]
 * (0 not connected, 1 set up with an error, 2 connected).
 */
class BillingListener(private val context: Context) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        FeatureGate.connectionState =
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) 2 else 1
    }

    override fun onBillingServiceDisconnected() {
        FeatureGate.connectionState = 0
    }
}
