package attribution

import support.PendingCall

/** The install attribution read last (from the attribution SDK), kept for whoever asks later. */
object AttributionHolder {
    @JvmStatic
    var pending: PendingCall? = null
}
