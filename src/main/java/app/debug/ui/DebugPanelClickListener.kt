/*
 * Handles buttons on the ad debug screen: the action code chooses between a toast, saving a
 * platform string or an interval into RemoteConfig, and showing one of several ads. The saving
 * branches read an input field, use a default when it holds no number, set the value on the config
 * instance, persist it through PrefsHelper, and then hide the keyboard through the activity. Those
 * branches need a non-null view, since view!! throws otherwise.
 */
package app.debug.ui

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.ToolAdManager
import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.common.PrefsHelper
import app.core2.AppHelper
import app.settings.RemoteConfig
import adconfig.AdConfig2
import config.AdConfig2 as AppConfig
import android.view.View
import android.widget.Toast

class DebugPanelClickListener(val activity: DebugEveryoneAdActivity, val action: Int) : View.OnClickListener {

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun onClick(view: View?) {
        val holder = PrefsHelper.holder
        val factory = RemoteConfig.factory
        when (action) {
            0 -> {
                Toast.makeText(activity, AppHelper.decodeString("", ""), Toast.LENGTH_SHORT).show()
                return
            }
            1 -> {
                val config = factory.getInstance(activity)
                val s = activity.platformInput?.text.toString()
                config.platform = s
                val prefs = holder.getInstance(config.context)
                // The platform is stored under dps_eplat as well as set on the config.
                prefs.putString2("dps_eplat", s, false)
                view!!
                activity.hideKeyboardAndToast(view)
                return
            }
            2 -> {
                val ad = BottomBannerAd.factory.getInstance(activity)
                ad.showAd(activity)
                return
            }
            3 -> {
                val ad = ToolAdManager.factory.getInstance(activity)
                ad.showAd(activity)
                return
            }
            4 -> {
                val state = AdState.factory.getInstance(activity)
                state.showAd(activity)
                // adCache is cleared straight after showAd is called on the same instance.
                state.adCache.clear()
                return
            }
            5 -> {
                val config = factory.getInstance(activity)
                val input = activity.disableIntervalInput
                // Used only when the field is null or its text is not a number.
                val l = input?.text?.toString()?.toLongOrNull() ?: run {
                    // Instances are fetched for their side effects; the fallback is fixed
                    AppConfig.factory.getInstance()
                    DebugSettings.factory.getInstance(activity)
                    1800000L
                }
                config.autoRetryInterval = l
                val prefs = holder.getInstance(config.context)
                prefs.putLong2(l, "")
                view!!
                activity.hideKeyboardAndToast(view)
                return
            }
            6 -> {
                val config = factory.getInstance(activity)
                val input = activity.maxIntervalInput
                // Without a usable number, the fallback is the timeout from the ad config JSON. It
                // becomes 5000 when that JSON is missing, the timeout is not positive, or reading
                // it throws. For example, a stored 0 gives 5000 and 8000 stays 8000.
                val l = input?.text?.toString()?.toLongOrNull() ?: run {
                    val adConfig = AdConfig2.factory.getInstance()
                    try {
                        val timeout = adConfig.configJson?.optLong(AdConfig2.timeoutKey) ?: 0L
                        if (timeout <= 0L) 5000L else timeout
                    } catch (e: Throwable) {
                        5000L
                    }
                }
                // The value is written into the OAS config JSON and the whole JSON string is
                // persisted. Any failure is printed and dropped, and the keyboard is still hidden
                // afterwards.
                try {
                    val json = config.getOasConfig()
                    json.put("", l)
                    val prefs = holder.getInstance(config.context)
                    prefs.putString2("", json.toString(), false)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                view!!
                activity.hideKeyboardAndToast(view)
                return
            }
            else -> {
                // Any other action opens the multi-choice dialog built from the activity's acjs
                // key, labels, checked flags and values.
                activity.showMultiChoiceDialog(DebugEveryoneAdActivity.acjsKey, DebugEveryoneAdActivity.acjsLabels, DebugEveryoneAdActivity.acjsChecked, DebugEveryoneAdActivity.acjsValues)
                return
            }
        }
    }
}
