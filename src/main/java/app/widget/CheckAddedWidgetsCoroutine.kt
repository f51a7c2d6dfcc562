/*
 * Collects the widget ids placed for four widget providers into one list. On the main thread, it
 * stores that list in WidgetHelper.noWidgetIds as an IntArray. A failure while querying is printed
 * and not rethrown, and whatever ids were gathered before it are still stored.
 */
package app.widget

import all.documentreader.filereader.office.viewer.widget.JaldeTroTools1WidgetProvider
import all.documentreader.filereader.office.viewer.widget.JaldeTroTools2WidgetProvider
import all.documentreader.filereader.office.viewer.widget.PDFReaderTools1WidgetProvider
import all.documentreader.filereader.office.viewer.widget.PDFReaderTools2WidgetProvider
import android.content.ComponentName
import android.content.Context
import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

suspend fun checkAddedWidgets(context: Context) {
    val defList = listOf(
        ComponentName(context, PDFReaderTools1WidgetProvider::class.java),
        ComponentName(context, PDFReaderTools2WidgetProvider::class.java),
        ComponentName(context, JaldeTroTools1WidgetProvider::class.java),
        ComponentName(context, JaldeTroTools2WidgetProvider::class.java)
    )
    val result = ArrayList<Int>()
    // One try wraps the whole loop: if the third provider's query throws, the fourth is skipped
    // and the first two providers' ids are kept.
    runCatching {
        val appWidgetManager = WidgetHelper.getManager(context)
        for (provider in defList) {
            val ids = WidgetHelper.queryWidgetIds(appWidgetManager, provider)
            result.addAll(ids.toList())
        }
    }.onFailure {
        it.printStackTrace()
    }
    withContext(Dispatchers.Main) {
        // Copies the boxed list into a primitive array, for example [3, 7] becomes intArrayOf(3,
        // 7); an empty list gives an empty array.
        WidgetHelper.noWidgetIds = IntArray(result.size).apply { result.forEachIndexed { index, i -> this[index] = i } }
        Logger2.log(AppHelper.decode("", "") + WidgetHelper.noWidgetIds.size)
    }
}
