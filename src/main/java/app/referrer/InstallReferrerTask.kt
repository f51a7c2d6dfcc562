package app.referrer

import android.content.Context

/** Off the main thread: reads the stored install source and puts the known referrers in the referrer payload. */
class InstallReferrerTask(private val context: Context, val kind: Int) : Runnable {
    override fun run() {
        ReferrerManager.initialize(context)
        ReferrerParams.putReferrer(ReferrerManager.referrer, ReferrerManager.metaReferrer)
    }
}
