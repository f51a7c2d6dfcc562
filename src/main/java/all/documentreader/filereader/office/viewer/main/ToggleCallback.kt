/*
 * An AdListener whose onAdShown logs one event each time it is called, whether shown is true or
 * false.
 */
package all.documentreader.filereader.office.viewer.main

import app.core2.AppHelper
import listener.AdListener
import tracking.ViewClickUtils
import coroutine.CoroutineUtil
/**
 * 状态切换回调，触发时上报事件
 */
class ToggleCallback : AdListener() {

    override fun onAdShown(shown: Boolean) {
        ViewClickUtils.trackEvent(CoroutineUtil.decode("", ""))
    }

}
