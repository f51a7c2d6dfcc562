/*
 * Reacts to one event chosen by kind. Kind 0 shows or hides the navigation bar according to a
 * Boolean. Every other kind takes a text view argument and makes the activity leave search mode.
 */
package R

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.os.Build
import androidx.appcompat.widget.AppCompatTextView
import app.util3.StatusBarUtils

class FileChooseCallback(
    val activity: FileChooseActivity,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (this.kind) {
            0 -> {
                val barEnabled = p1 as Boolean
                val activity2 = this.activity
                val sdk = Build.VERSION.SDK_INT
                // Only SDK levels 28, 29 and 30 react here; on any other level the Boolean is read
                // but ignored.
                if (sdk == 30 || sdk == 29 || sdk == 28) {
                    if (barEnabled) StatusBarUtils.showNavigationBar(activity2)
                    else StatusBarUtils.hideNavigationBar(activity2)
                }
            }

            else -> {
                // Any kind other than 0 reaches this branch; an argument that is not an
                // AppCompatTextView makes the cast throw ClassCastException.
                val tvTitle = p1 as AppCompatTextView
                this.activity.exitSearchMode()
            }
        }
    }
}
