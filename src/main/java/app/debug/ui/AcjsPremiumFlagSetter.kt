/*
 * Turns a checked state into 1 or 0 and stores it in one flag of the acjs JSON config: ptpf for
 * index 0, cls for index 1 and flf for every other index. Each branch edits the object from
 * getAcjsConfig, saves it whole under dps_acjs and then shows the debug interstitial, which runs
 * even when the save threw.
 */
package app.debug.ui

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import app.common.PrefsHelper
import app.settings.RemoteConfig

class AcjsPremiumFlagSetter(val activity: DebugEveryoneAdActivity, val index: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        val prefsHolder = PrefsHelper.holder
        val configFactory = RemoteConfig.factory
        
        // Casting outside the try blocks means a null or non-Boolean argument throws before any
        // branch runs.
        val isChecked = p1 as Boolean
        val newValue = if (isChecked) 1 else 0
        
        when (index) {
            0 -> {
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("ptpf", newValue)
                    // The serialized object carries every existing key, so only the chosen flag
                    // differs from what was stored before.
                    prefsHolder.getInstance(remoteConfig.context).putString(
                        "dps_acjs",
                        jsonObject.toString(),
                        false
                    )
                } catch (e: Throwable) {
                    // Failures are printed and swallowed, so the caller never sees them.
                    e.printStackTrace()
                }
                activity.showDebugInterstitial()
            }
            1 -> {
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("cls", newValue)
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
                // Indices other than 0 and 1, negative ones included, all write flf.
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("flf", newValue)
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
