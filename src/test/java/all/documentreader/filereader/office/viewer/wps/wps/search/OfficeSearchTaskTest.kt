/*
 * Robolectric tests of how OfficeSearchTask reports a search's end. Each test runs a search on the
 * task's own executor, then shuts the executor down and waits up to 5 seconds for it to finish. It
 * then idles the main looper so any answer posted to the main thread arrives before the asserts
 * check the recorded answers and the searching flag.
 */
package all.documentreader.filereader.office.viewer.wps.wps.search

import android.os.Looper
import app.listener.StateListener
import lib.android.wps.system.ReaderSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The office search's end step (SearchTaskRunnable), as OfficeSearchTask hands a search's answer on. */
@RunWith(RobolectricTestRunner::class)
class OfficeSearchTaskTest {
    /**
     * Each hasResults value is recorded in arrival order. JUnit builds a new test instance per
     * test, so the list starts empty every time.
     */
    private val answers = ArrayList<Boolean>()
    private val listener = object : StateListener {
        override fun onStateChanged(hasResults: Boolean) { answers.add(hasResults) }
    }

    /**
     * The order matters: shutdown lets queued work end, awaitTermination blocks until it does, and
     * only then does idling the main looper deliver what the worker posted.
     */
    private fun searchThenIdle(task: OfficeSearchTask, search: () -> Any?) {
        task.startSearch(listener, search)
        task.executor.value.shutdown()
        task.executor.value.awaitTermination(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSearchCancelledWithNothingFoundEndsWithoutAnAnswer() {
        val task = OfficeSearchTask(RuntimeEnvironment.getApplication())
        // The search itself sets cancelled and finds nothing (false), so the end step sees both
        // conditions at once.
        searchThenIdle(task) { task.cancelled = true; false }
        assertEquals(emptyList<Boolean>(), answers)
        assertFalse(task.searching)
    }

    /** A keyword search cancelled and followed by a new one before it ends: only the new keyword's answer is heard. */
    @Test
    fun aCancelledSearchFollowedByANewKeywordAnswersOnlyTheNewOne() {
        val task = OfficeSearchTask(RuntimeEnvironment.getApplication())
        // The finder comes from a session built with null, so it searches no document.
        val finder = ReaderSession(null).finder
        val heard = ArrayList<String?>()
        val callback = object : SearchCallback {
            override fun onSearchResultFound(keyword: String?) {}
            override fun onSearchResultCountChecked(keyword: String?, resultCount: Int) { heard.add(keyword) }
        }
        task.searchContent(callback, finder, "old")
        // The cancel comes between the two calls, so the "old" search may still be queued or
        // running when "new" is submitted.
        task.cancel()
        task.searchContent(callback, finder, "new")
        task.executor.value.shutdown()
        task.executor.value.awaitTermination(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("new"), heard)
        assertFalse(task.searching)
    }
}
