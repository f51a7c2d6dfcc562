package all.documentreader.filereader.office.viewer.pages

import app.common.PrefsHelper
import app.filedata.PrefStore
import app.util3.AppUtils
import app.util3.SharedText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The feedback page. Its certificate checks end the run on this unsigned build; the test takes the
 * app's way in (an organic install whose cached country answer is "not a rating country") up to the page's intent.
 */
@RunWith(RobolectricTestRunner::class)
class All2FeedbackActivityTest {
    @Test
    fun cachedCountryAnswerOpensFeedbackPage() {
        SharedText.text = "organic"
        try {
            val host = Robolectric.buildActivity(RateHostActivity::class.java).setup().get()
            PrefsHelper.putInt(PrefsHelper.getInstance(PrefStore.holder.get(host).appContext), PrefStore.prefKey60, -1)
            AppUtils.launchRateOrFeedback(host, 2)
            val started = shadowOf(host).nextStartedActivityForResult
            assertEquals(All2FeedbackActivity::class.java.name, started.intent.component?.className)
            assertEquals(3245, started.requestCode)
        } finally {
            SharedText.text = ""
        }
    }
}
