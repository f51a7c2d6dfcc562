/*
 * For each widget provider, Robolectric's shadow AppWidgetManager creates one widget from the
 * given layout and inflates its view. Each listed button is then clicked, and every click must
 * start the dispatcher activity. The shared helper runs once per provider, with that provider's
 * own layout and button ids.
 */
package all.documentreader.filereader.office.viewer.widget

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.WidgetDispatchActivity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The four home-screen widgets: onUpdate builds their buttons, and each tap opens the widget dispatcher. */
@RunWith(RobolectricTestRunner::class)
class WidgetProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every id in buttons must exist in that layout's inflated view; a missing one is null, and
     * performClick on it throws.
     */
    private fun tapEachButton(provider: Class<out AppWidgetProvider>, layout: Int, buttons: List<Int>) {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = manager.createWidget(provider, layout)
        val view = manager.getViewFor(widgetId)
        for (button in buttons) {
            view.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each check sees only its own
            // click's start. A click that starts nothing yields null, and reading its component
            // fails.
            val tap = shadowOf(app).nextStartedActivity
            assertEquals(WidgetDispatchActivity::class.java.name, tap.component?.className)
        }
    }

    @Test
    fun eachWidgetButtonOpensDispatcher() {
        tapEachButton(PDFReaderTools1WidgetProvider::class.java, R.layout.widget_pdf_reader_tools1,
            listOf(R.id.ivWpToHome, R.id.ivThumbnail, R.id.ivEdit, R.id.ivSign, R.id.ivShare))
        // ivSign and ivShare appear in two layouts, but each call clicks them in its own widget's
        // view.
        tapEachButton(PDFReaderTools2WidgetProvider::class.java, R.layout.widget_pdf_reader_tools2,
            listOf(R.id.ivSearch, R.id.ivLayouts, R.id.ivPasswordLock, R.id.ivReadHolding, R.id.ivSign, R.id.ivShare))
        tapEachButton(JaldeTroTools1WidgetProvider::class.java, R.layout.widget_pdf_edit_tools1,
            listOf(R.id.ivBack, R.id.ivSave))
        tapEachButton(JaldeTroTools2WidgetProvider::class.java, R.layout.widget_pdf_edit_tools2, listOf(R.id.ivPin))
    }
}
