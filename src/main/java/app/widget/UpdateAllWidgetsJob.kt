/*
 * Sends an update broadcast to each of the app's four home-screen widget providers that has placed
 * widgets. For each provider it looks up the widget ids through WidgetHelper's shared manager and
 * skips providers with none. It then sends an explicit broadcast carrying those ids from the main
 * thread.
 */
package app.widget

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.widget.JaldeTroTools1WidgetProvider
import all.documentreader.filereader.office.viewer.widget.JaldeTroTools2WidgetProvider
import all.documentreader.filereader.office.viewer.widget.PDFReaderTools1WidgetProvider
import all.documentreader.filereader.office.viewer.widget.PDFReaderTools2WidgetProvider
import android.content.ComponentName
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Must run inside a coroutine. The id lookups run on the caller's dispatcher, and only the
 * broadcast is switched to Main.
 */
suspend fun MainActivity.updateAllWidgetsJob() {
    val components =
        arrayOf(
            ComponentName(this, PDFReaderTools1WidgetProvider::class.java),
            ComponentName(this, PDFReaderTools2WidgetProvider::class.java),
            ComponentName(this, JaldeTroTools1WidgetProvider::class.java),
            ComponentName(this, JaldeTroTools2WidgetProvider::class.java),
        ).toList()

    val manager = WidgetHelper.getManager(this)
    for (component in components) {
        val ids = WidgetHelper.queryWidgetIds(manager, component)
        // A provider with no placed widgets gets no broadcast, and the same happens when the id
        // lookup throws, because queryWidgetIds then returns an empty array.
        if (ids.isEmpty()) continue
        withContext(Dispatchers.Main) {
            val intent = Intent(AppHelper.decodeString("", "")).apply {
                // Setting the component makes the broadcast explicit, so only this one provider
                // receives it.
                this.component = component
                putExtra(AppHelper.decodeString("", ""), ids)
            }
            sendBroadcast(intent)
        }
    }
}
