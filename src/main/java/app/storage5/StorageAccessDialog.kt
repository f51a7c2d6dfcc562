/*
 * A bottom sheet asking the user to grant storage access, built through
 * StorageAccessDialogFactory.create. The factory sets the layout and fills two text views with
 * formatted strings. It then routes clicks on a third view through ClickRouter with the dialog.
 * callback holds the listener that StorageAccessActivity uses to launch the picker.
 */
package app.storage5

import androidx.appcompat.widget.AppCompatTextView
import app.base.EdgeToEdgeActivity
import app.tasks4.ViewUtils
import app.ui.clicks.ClickRouter
import app.ui2.BaseBottomSheetDialog

class StorageAccessDialog(
    activity: EdgeToEdgeActivity,
    val callback: ConfirmListener

) : BaseBottomSheetDialog(activity) {

    companion object {

        const val MODE_NONE = 0

    }

    /**
     * A fun interface, so a lambda can serve as the listener.
     */
    fun interface ConfirmListener {

        fun onConfirm()

    }

    class StorageAccessDialogFactory {

        companion object {

            /**
             * Each view lookup uses a safe call, so a layout without that id leaves the view unset
             * instead of throwing.
             */
            fun create(activity: EdgeToEdgeActivity, callback: ConfirmListener): StorageAccessDialog {

                val dialog = StorageAccessDialog(activity, callback).apply {
                    setContentView(2131493003)
                }

                dialog.findViewById<AppCompatTextView>(2131298537)?.apply {
                    ViewUtils.setFormattedText(this, activity.getString(2131755833))
                }

                dialog.findViewById<AppCompatTextView>(2131298538)?.apply {
                    ViewUtils.setFormattedText(this, activity.getString(2131755834))
                }

                dialog.findViewById<AppCompatTextView>(2131298379)?.setOnClickListener(

                    ClickRouter(dialog, 26)

                )

                return dialog
            }
        }
    }
}
