package app.events

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo

/** Whether the store's in-app billing service can be bound on this device, resolved once. */
object RemoteServiceChecker {
    @JvmField
    var serviceAvailable: Boolean? = null

    @JvmStatic
    fun resolveService(context: Context): ResolveInfo? {
        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending")
        return context.packageManager.resolveService(intent, 0)
    }
}
