package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import settings.DebugSettings
import utils.ViewClickUtils
/**
 * 状态切换回调，触发时上报事件
 */
class ToggleCallback : DebugSettings() {

    override fun onChanged(enable: Boolean) {
        ViewClickUtils.trackEvent(AppHelper.decodeString("", ""))
    }

}
