package rate

import android.content.DialogInterface
import logging.Logger2

/** A cancel (back, or a tap outside) only closes the dialog: its dismiss listener reports the end. */
class RateCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        Logger2.log("RateUs : rate dialog cancelled")
    }
}
