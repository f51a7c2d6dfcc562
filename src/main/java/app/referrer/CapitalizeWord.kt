package app.referrer

import app.core2.AppHelper
import app.util4.CommonUtils

/** Logs a step of a guide: kind 1 is the template editor's guide. */
class CapitalizeWord(val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(step: Any?) {
        if (kind == 1) CommonUtils.logTemplate(AppHelper.decodeString("", "") + step)
    }
}
