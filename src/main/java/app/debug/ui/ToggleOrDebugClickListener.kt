/*
 * A click listener whose behaviour depends on mode. Mode 0 flips a shared Boolean reference,
 * copies it onto a CheckBox and passes it to a callback. Any other mode steps through three debug
 * dialogs using a shared counter. state, target and handler are cast to the types each mode needs,
 * so they must match the mode or the click throws.
 */
package app.debug.ui

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import app.dialog.ConfirmDialog
import app.debug.listeners.DebugPanelAdapter

import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox

import java.io.Serializable

import kotlin.jvm.internal.Ref

class ToggleOrDebugClickListener(
    val state: Serializable,
    val target: KeyEvent.Callback,
    val handler: Any,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {

            // The flip happens first, so the CheckBox and the callback both read the same new
            // value.
            0 -> {
                (state as Ref.BooleanRef).element = !state.element
                (target as CheckBox).isChecked = (state as Ref.BooleanRef).element
                (handler as (Boolean) -> Unit).invoke((state as Ref.BooleanRef).element)
            }


            else -> {
                val counter = state as Ref.IntRef
                // The counter modulo 3 picks the dialog. For example, 4 gives 1 and opens the info
                // dialog, and the next click, at 5, gives 2 and opens the ConfirmDialog created
                // with 0.
                val step = counter.element % 3
                val panel = target as DebActivity

                when (step) {
                    0 -> {
                        ConfirmDialog.Factory.create(panel, 1, null).show()
                    }

                    1 -> {
                        (handler as DebugPanelAdapter).showInfoDialog()
                    }

                    else -> ConfirmDialog.Factory.create(
                        panel,
                        0,
                        null
                    ).show()
                }
                // The counter goes up only after the dialog is shown, so the next click moves to
                // the next step of the cycle.
                counter.element++
            }
        }
    }
}
