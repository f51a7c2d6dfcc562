package analytics

import app.util4.CommonUtils

/** Logs a numbered step of the conversion funnel and whether it succeeded. */
object Funnel {
    @JvmStatic
    fun logStep(step: Int, success: Boolean) {
        CommonUtils.logEvent("core_funnel", "step" + step + if (success) "_ok" else "_fail")
    }
}
