package callback

import android.app.Application
import usage.UsageStore

/** Runs on a fresh install: records the first open. */
object FirstRunInitializer {
    @JvmStatic
    fun run(application: Application) {
        UsageStore.getInstance().markFirstOpen(System.currentTimeMillis())
    }
}
