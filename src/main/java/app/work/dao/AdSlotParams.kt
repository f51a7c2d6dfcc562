package app.work.dao

import android.os.Bundle

/** One ad unit of a placement: its unit id and the extras (layout, position key ...) handed to the network. */
class AdSlotParams(val unitId: String?) {
    val extras: Bundle = Bundle()
    val bundle: Bundle get() = extras
}
