/*
 * On a ProgressBottomSheet, the back key finishes the callback's host activity and is consumed,
 * even with no callback; other keys pass through.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.content.DialogInterface
import android.view.KeyEvent

class KeyHandler(val owner: ProgressBottomSheet) :
    DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.callback?.let { (it.host as WPSViewer2Activity).finish() }
            return true
        }
        return false
    }
}
