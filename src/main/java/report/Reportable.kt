package report

import android.os.Bundle

/** Takes analytics events (a Bundle of parameters) for the crash reporter's breadcrumbs. */
interface Reportable {
    fun logEvent(bundle: Bundle)
}
