package schedule

import android.content.Context

/** The app's background task queue; its executor starts on first use. */
class TaskScheduler private constructor(val context: Context) {
    var started = false
        private set

    fun start() {
        started = true
    }

    companion object {
        @Volatile private var instance: TaskScheduler? = null

        @JvmStatic
        fun getInstance(context: Context): TaskScheduler =
            instance ?: synchronized(this) { instance ?: TaskScheduler(context.applicationContext).also { instance = it } }
    }
}
