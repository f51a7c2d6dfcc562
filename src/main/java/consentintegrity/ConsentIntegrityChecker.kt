package consentintegrity

import android.app.Activity
import policyintegrity.PolicyIntegrityChecker
import kotlin.random.Random

/** The policy page's second check of the same signing certificate (see [PolicyIntegrityChecker]). */
object ConsentIntegrityChecker {
    @JvmField
    val random: Random = PolicyIntegrityChecker.random

    @JvmStatic
    fun loadConsentText(activity: Activity): String = PolicyIntegrityChecker.loadPolicyText(activity)

    @JvmStatic
    fun reportFailure(): Nothing = PolicyIntegrityChecker.reportFailure()
}
