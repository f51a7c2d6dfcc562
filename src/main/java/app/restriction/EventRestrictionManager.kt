/*
 * Keeps restriction rules parsed from app settings JSON and answers which rule type applies to an
 * event parameter. loadRules rebuilds the rule list and the set of event names that have a
 * process_event_name entry. getMatchedRuleType then reads those rules and returns null until a
 * load has added any. Both methods stop early when ErrorReporter marks this object as crashing,
 * and they hand other throwables to ErrorReporter.
 */
package app.restriction

import android.util.Log
import com.facebook.e_2
import com.facebook.internal.g_2
import com.facebook.internal.h_2
import com.facebook.internal.p
import instrument.ErrorReporter
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONObject

object EventRestrictionManager {

    var isEnabled = false

    private class RestrictionRule {
        var eventName = ""
        var params: HashMap<String, String> = HashMap()
    }

    private val logTag: String? = EventRestrictionManager::class.java.canonicalName
    private val rules = ArrayList<RestrictionRule>()
    private val processEventNames = CopyOnWriteArraySet<String>()

    fun getMatchedRuleType(eventName: String, paramKey: String): String? {
        if (ErrorReporter.isObjectCrashing(this)) {
            return null
        }
        try {
            try {
                // Iterates a copy, so a clear or add done by loadRules after the copy is taken
                // does not change this loop.
                val rulesClone = ArrayList(rules)
                for (ruleSet in rulesClone) {
                    // The first rule whose event name matches and that holds the parameter key
                    // wins, and its mapped value is returned.
                    if (eventName == ruleSet.eventName) {
                        for (restrictiveParamKey in ruleSet.params.keys) {
                            if (paramKey == restrictiveParamKey) {
                                return ruleSet.params[restrictiveParamKey]
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w(logTag, "getMatchedRuleType failed", e)
            }
            return null
        } catch (e: Throwable) {
            ErrorReporter.handleThrowable(this, e)
            return null
        }
    }

    fun loadRules() {
        if (ErrorReporter.isObjectCrashing(this)) {
            return
        }
        try {
            val appID = e_2.b()
            val appSettings: g_2? = h_2.k(appID, false)
            // Missing settings or an empty string return before anything is cleared, so the
            // previously loaded rules stay in place.
            if (appSettings == null) {
                return
            }
            val rulesFromString: JSONObject
            val restrictiveParamJson = appSettings.k
            if (restrictiveParamJson != null && restrictiveParamJson.isNotEmpty()) {
                rulesFromString = JSONObject(restrictiveParamJson)
            } else {
                return
            }
            // A parse failure above keeps the old rules. An exception later in the loop leaves
            // only the rules added so far, because the catch below does nothing.
            rules.clear()
            processEventNames.clear()

            for (key in rulesFromString.keys()) {
                val jsonObject: JSONObject? = rulesFromString.optJSONObject(key)
                if (jsonObject != null) {
                    val restrictiveParamsJson = jsonObject.optJSONObject("restrictive_param")
                    val rule: RestrictionRule = RestrictionRule()
                    rule.eventName = key
                    rule.params = HashMap()
                    // A rule is stored only when it has restrictive_param, but process_event_name
                    // is recorded for the key either way.
                    if (restrictiveParamsJson != null) {
                        rule.params = p.g(restrictiveParamsJson)
                        rules.add(rule)
                    }

                    if (jsonObject.has("process_event_name")) {
                        processEventNames.add(key)
                    }
                }
            }
        } catch (e: Exception) {
            // no op
        } catch (e: Throwable) {
            ErrorReporter.handleThrowable(this, e)
        }
    }

}
