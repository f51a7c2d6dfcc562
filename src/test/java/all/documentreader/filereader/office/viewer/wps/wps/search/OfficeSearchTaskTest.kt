package all.documentreader.filereader.office.viewer.wps.wps.search

import android.os.Looper
import app.listener.StateListener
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
    private val answers = ArrayList<Boolean>()
    private val listener = object : StateListener {
        override fun onStateChanged(hasResults: Boolean) { answers.add(hasResults) }
    }

    private fun searchThenIdle(task: OfficeSearchTask, search: () -> Any?) {
        task.startSearch(listener, search)
        task.executor.value.shutdown()
        task.executor.value.awaitTermination(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSearchCancelledWithNothingFoundEndsWithoutAnAnswer() {
        val task = OfficeSearchTask(RuntimeEnvironment.getApplication())
        searchThenIdle(task) { task.cancelled = true; false }
        assertEquals(emptyList<Boolean>(), answers)
        assertFalse(task.searching)
    }
}
