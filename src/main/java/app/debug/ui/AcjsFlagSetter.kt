/*
 * Serves as a Boolean toggle callback that writes 1 or 0 into one flag of the acjs JSON config and
 * saves it. The index given at construction fixes the flag: 0 is fltnb, 1 is tsf, 2 is ga, 3 is
 * vtb and any other value is tmf. Each branch fetches the RemoteConfig for the activity, changes
 * the object returned by getAcjsConfig, stores its full text under dps_acjs and then shows the
 * debug interstitial.
 */
package app.debug.ui

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import app.common.PrefsHelper
import app.settings.RemoteConfig

class AcjsFlagSetter(val activity: DebugEveryoneAdActivity, val index: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?): Unit {

        val prefsHolder = PrefsHelper.holder
        val configFactory = RemoteConfig.factory
        // A null or non-Boolean argument makes this cast throw before any config is touched and
        // before the interstitial is shown.
        val newValue = if (p1 as Boolean) 1 else 0
        when (index) {
            0 -> {
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("fltnb", newValue)
                    // The full serialized object is written, so other keys already in it are kept.
                    // For example, an object holding tsf that gets fltnb set to 0 is saved with
                    // both keys.
                    prefsHolder.getInstance(remoteConfig.context).putString(
                        "dps_acjs",
                        jsonObject.toString(),
                        false
                    )
                } catch (e: Throwable) {
                    // Errors while reading, editing or saving are only printed and not rethrown,
                    // and the branch goes on to the interstitial.
                    e.printStackTrace()
                }
                activity.showDebugInterstitial()
            }

            1 -> {
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("tsf", newValue)
                    prefsHolder.getInstance(remoteConfig.context).putString(
                        "dps_acjs",
                        jsonObject.toString(),
                        false
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                activity.showDebugInterstitial()
            }

            2 -> {
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("ga", newValue)
                    prefsHolder.getInstance(remoteConfig.context).putString(
                        "dps_acjs",
                        jsonObject.toString(),
                        false
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                activity.showDebugInterstitial()
            }

            3 -> {
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("vtb", newValue)
                    prefsHolder.getInstance(remoteConfig.context).putString(
                        "dps_acjs",
                        jsonObject.toString(),
                        false
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                activity.showDebugInterstitial()
            }

            else -> {
                // This branch catches every index other than 0 to 3, so an out-of-range index
                // still changes tmf instead of doing nothing.
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("tmf", newValue)
                    prefsHolder.getInstance(remoteConfig.context).putString(
                        "dps_acjs",
                        jsonObject.toString(),
                        false
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                activity.showDebugInterstitial()
            }
        }
    }
}
