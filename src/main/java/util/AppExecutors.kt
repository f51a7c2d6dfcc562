/*
 * Gives the app one shared single-thread executor, so disk tasks submitted to it run one at a time
 * in the order they were submitted.
 */
package util

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** One background executor for the app's disk work. */
class AppExecutors private constructor() {
    @JvmField
    val executor: Executor = Executors.newSingleThreadExecutor()

    companion object {
        @Volatile
        private var instance: AppExecutors? = null

        // Double-checked locking creates the instance at most once across threads.
        @JvmStatic
        fun getInstance(context: Context): AppExecutors =
            instance ?: synchronized(this) { instance ?: AppExecutors().also { instance = it } }
    }
}
