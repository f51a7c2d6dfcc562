package app.tasks4

import android.content.Context

/**
 * A saved state bound to the [context] it was read in. [read] hands a state on as it is: how the
 * callers' states were once unpacked is not known here.
 */
class StateReader(val context: Context, val state: Any?) {
    companion object {
        @JvmStatic
        fun read(state: Any?): Any? = state
    }
}
