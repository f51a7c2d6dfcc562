/*
 * Builds one process-wide ThreadPoolExecutor for filter tasks. getInstance uses double-checked
 * locking on a volatile instance, so only the first caller's context is used. Its
 * PriorityBlockingQueue orders queued tasks by AiFilterTask.compareTo, so the newest enqueued runs
 * first.
 */
package ai.filter.task

import android.content.Context
import app.errors.AppHelper
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ExecutorProvider(context: Context) {
    val executor: ThreadPoolExecutor

    class ExecutorProviderFactory {
        fun getInstance(context: Context): ExecutorProvider =
            instance ?: synchronized(this) {
                instance ?: ExecutorProvider(context).also { instance = it }
            }
    }

    companion object {
        val factory = ExecutorProviderFactory()
        @Volatile
        private var instance: ExecutorProvider? = null
    }

    init {
        val totalMemorySize = (AppHelper.instance ?: AppHelper()).totalMemory()
        // Example: totalMemory() reporting 6_000_000_000 gives 4 core and 8 maximum threads;
        // 3_000_000_000 gives 2 and 4.
        val corePoolSize             = if (totalMemorySize > 4_100_000_000)
             4 else 2
        val maxPoolSize = 2 * corePoolSize
        val threadPoolQueue  =
             PriorityBlockingQueue<Runnable>()
        executor = ThreadPoolExecutor(
            corePoolSize,
            maxPoolSize,
            0L,
            TimeUnit.SECONDS,
            threadPoolQueue
        )
    }
}
