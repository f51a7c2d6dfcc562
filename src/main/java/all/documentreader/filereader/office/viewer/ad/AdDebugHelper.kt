/*
 * Opens the debug settings screen for an activity. On first access, the object's initializer runs
 * its decodeString calls before any call goes through.
 */
package all.documentreader.filereader.office.viewer.ad

import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import androidx.appcompat.app.AppCompatActivity
import core.AppHelper
object AdDebugHelper {

    // Строки декодируются при инициализации объекта, результат не сохраняется
    init {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
    }

    @JvmStatic
    fun showAdDebugInfo(activity: AppCompatActivity) {
        DebugSettings.show(activity)
    }
}
