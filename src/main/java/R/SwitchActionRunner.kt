/*
 * Runs one of two actions chosen by kind and returns the result as Any.
 */
package R

import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import app.util4.CommonUtils
import app.ui2.BaseActivity
import common.AppHelper
import loadfile.FileRepoState

class SwitchActionRunner(private val target: BaseActivity, private val kind: Int) : () -> Any {

    override fun invoke(): Any {
        // kind 0 logs, opens the recycle bin screen and returns Unit; any other value returns a
        // Boolean that is true only when isEnabled is exactly true, so null gives false.
        when (kind) {
            0 -> {
                CommonUtils.logFileMore(AppHelper.decodeString("", ""))
                RecycleBinActivity.start(2, target)
                return Unit
            }

            else -> return (FileRepoState.getInstance(target.applicationContext).isEnabled == true)
        }
    }
}
