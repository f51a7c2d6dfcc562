/*
 * Posts the stored provider name and hands the reply to RecallTransport.send. With no name stored,
 * it only calls RecallHelper.ensureFcmToken and returns. Otherwise the name is wrapped,
 * transformed by RecallTransport.prepare, enveloped by buildRequestJson and posted; any Throwable
 * is logged, not rethrown.
 */
package app.recall

import all.documentreader.filereader.office.viewer.ProApplication
import app.core2.AppHelper
import app.filedata.PrefStore
import app.transport.RecallTransport
import org.json.JSONObject

suspend fun sendFcmCancelMsg(application: ProApplication) {
    var resp = ""
    try {
        if (PrefStore.provider.get(application).name.isEmpty()) {
            RecallHelper.ensureFcmToken(application)
            return
        }

        val payload = JSONObject()
        payload.put(AppHelper.decodeString("", ""), PrefStore.provider.get(application).name)
        val jsonStr = payload.toString()
        val finalJson = RecallTransport.prepare(application, jsonStr)
        logDebugInfo(application)

        // A null from prepare throws here and lands in the catch, so nothing is posted.
        val body = buildRequestJson(application, finalJson!!)
        val url = AppHelper.decodeString(
            "",
            ""
        ) + AppHelper.decodeString("", "")
        resp = postRequest(application, url, body)

        RecallTransport.send(application, resp)
        logDebugInfo(application)
    } catch (t: Throwable) {
        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), t)
    }
}
