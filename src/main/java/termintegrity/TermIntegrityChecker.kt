package termintegrity

import android.app.Activity
import policyintegrity.PolicyIntegrityChecker
import kotlin.random.Random

/** The terms page's check of the signing certificate (see [PolicyIntegrityChecker]). */
object TermIntegrityChecker {
    @JvmField
    val random: Random = PolicyIntegrityChecker.random

    @JvmStatic
    fun loadTermText(activity: Activity): String = PolicyIntegrityChecker.loadPolicyText(activity)

    @JvmStatic
    fun reportFailure(): Nothing = PolicyIntegrityChecker.reportFailure()
}
