/*
 * Same flow as sendFcmCancelMsg, but the payload is the given entries serialized by
 * buildEntriesJson. Without a stored provider name it only calls RecallHelper.ensureFcmToken.
 * Failures anywhere are logged and swallowed.
 */
package app.recall

import all.documentreader.filereader.office.viewer.ProApplication
import app.core2.AppHelper
import app.filedata.PrefStore
import app.transport.RecallTransport
import java.util.ArrayList

suspend fun sendFcmDelayMsg(application: ProApplication, entries: ArrayList<RecallEntry>) {
    try {
        if (PrefStore.provider.get(application).name.isEmpty()) {
            RecallHelper.ensureFcmToken(application)
            return
        }
        val packageVersion = buildEntriesJson(
            application,
            entries
        )
        val finalJson = RecallTransport.prepare(application, packageVersion)
        logDebugInfo(application)

        val body = buildRequestJson(application, finalJson!!)
        val url = AppHelper.decodeString(
            "",
            ""
        ) + AppHelper.decodeString("", "")
        // An empty response from any postRequest failure is still passed to send.
        val resp = postRequest(application, url, body)

        RecallTransport.send(application, resp)
        logDebugInfo(application)
    } catch (t: Throwable) {
        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), t)
    }
}
