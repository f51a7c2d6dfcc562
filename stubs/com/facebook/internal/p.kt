// Stand-in for the Facebook SDK's Utility helpers under their shrunk name (com.facebook.internal.p)
// that the app's attribution code calls. Facebook can't be reached here: no data-processing
// restriction is ever set.
package com.facebook.internal

import org.json.JSONObject

object p {
    /** Whether the SDK's data-processing options restrict event sending; never here. */
    @JvmStatic
    fun s(): Boolean = false

    /** The JSON object's entries as a map of strings. */
    @JvmStatic
    fun g(json: JSONObject): HashMap<String, String> {
        val map = HashMap<String, String>()
        for (key in json.keys()) {
            map[key] = json.optString(key)
        }
        return map
    }
}
