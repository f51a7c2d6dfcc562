package all.documentreader.filereader.office.viewer.pages

import android.os.Bundle
import android.widget.ImageView
import app.dialog.ClickDispatcher
import app.ui2.BaseActivity
import app.util3.AppUtils
import app.util3.SharedText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A plain app screen that asks for a rating, as the file list's rate item does. */
class RateHostActivity : BaseActivity() {
    override fun getLayoutId() = android.R.layout.simple_list_item_1
    override fun initViews() = Unit
    override fun initData() = Unit
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        super.onCreate(savedInstanceState)
    }
}

/**
 * The rate-and-feedback page. Its certificate check ends the run on this unsigned build; the test
 * takes the app's way in up to the page's intent.
 */
@RunWith(RobolectricTestRunner::class)
class All2RateFeedbackActivityTest {
    @Test
    fun rateRequestOpensRatePageForAResult() {
        // the attribution tag is a hidden string when no network reported one: the rate page follows
        SharedText.text = ""
        val host = Robolectric.buildActivity(RateHostActivity::class.java).setup().get()
        AppUtils.launchRateOrFeedback(host, 2)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(All2RateFeedbackActivity::class.java.name, started.intent.component?.className)
        assertEquals(3245, started.requestCode)
    }

    /**
     * The rate page's stars. Its intent's extras share one hidden key, so the page refuses to open
     * (FeedbackActivityTest); the test gives a page its five stars and taps the third through the
     * listener the page gives it (ClickDispatcher 15): stars 1 to 3 are marked, as the other stars'
     * listeners mark theirs.
     */
    @Test
    fun thirdStarMarksThreeStars() {
        val activity = Robolectric.buildActivity(All2RateFeedbackActivity::class.java).get()
        val stars = List(5) { ImageView(activity) }
        activity.ratingStar1 = stars[0]; activity.ratingStar2 = stars[1]; activity.ratingStar3 = stars[2]
        activity.ratingStar4 = stars[3]; activity.ratingStar5 = stars[4]
        ClickDispatcher(activity, 15).onClick(stars[2])
        assertEquals(listOf(true, true, true, false, false), stars.map { it.isSelected })
        assertEquals(3, activity.rating)
    }
}
