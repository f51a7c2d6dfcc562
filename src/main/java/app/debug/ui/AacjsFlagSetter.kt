/*
 * Acts as a one-argument callback for a debug toggle: it turns the incoming Boolean into 1 or 0
 * and stores it under one key of a JSON config chosen by index. Most indices edit the object from
 * getAcjsConfig and save it to dps_acjs, but index 2 edits a separate aacjs object that it saves
 * to dps_aacjs. Every branch then asks the activity to show its debug interstitial, whether or not
 * the save worked.
 */
package app.debug.ui

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import app.common.PrefsHelper
import app.settings.RemoteConfig
import org.json.JSONObject

class AacjsFlagSetter(val activity: DebugEveryoneAdActivity, val index: Int) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?): Unit {

        val prefsHolder = PrefsHelper.holder
        val configFactory = RemoteConfig.factory
        // The argument must be a Boolean, so true becomes 1 and false becomes 0. The cast sits
        // outside every try block, so null or any other type throws here before anything is
        // written or shown.
        val newValue = if (p1 as Boolean) 1 else 0
        // Index picks the flag: 0 sets ptwf, 1 sets tpf in the acjs config, 2 sets tpf in the
        // aacjs config, 3 sets tb, and any other index, negative ones included, sets wtpf.
        when (index) {
            0 -> {
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("ptwf", newValue)
                    // The whole object is serialized back, so keys already in it survive and only
                    // the touched flag changes.
                    prefsHolder.getInstance(remoteConfig.context).putString(
                        "dps_acjs",
                        jsonObject.toString(),
                        false
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // This call sits after the try, so the interstitial is requested even when reading
                // or saving the config threw.
                activity.showDebugInterstitial()
            }

            1 -> {
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("tpf", newValue)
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
                    // Starts from the copy cached on the RemoteConfig instance and reads
                    // preferences only when that copy is null.
                    var jsonObject = remoteConfig.aacjsConfig
                    val context = remoteConfig.context
                    // Load the stored aacjs config once, with a default when nothing is stored
                    if (jsonObject == null) {
                        val stored = prefsHolder.getInstance(context).getString("dps_aacjs")
                        val json = if (stored.length == 0) "{\"tpf\":1}" else stored
                        // Only a successful parse is cached on remoteConfig. If the stored text is
                        // not valid JSON, an empty object is used without being cached, so the
                        // save below holds only tpf and the next call reads preferences again.
                        jsonObject = try {
                            JSONObject(json).also { remoteConfig.aacjsConfig = it }
                        } catch (e: Throwable) {
                            JSONObject()
                        }
                    }
                    jsonObject.put("tpf", newValue)
                    prefsHolder.getInstance(context).putString(
                        "dps_aacjs",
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
                    jsonObject.put("tb", newValue)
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
                val remoteConfig = configFactory.getInstance(activity)
                try {
                    val jsonObject = remoteConfig.getAcjsConfig()
                    jsonObject.put("wtpf", newValue)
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
