/*
 * Runs the launch-time read of stored remote settings on the IO dispatcher, once per process,
 * through a lazily created singleton that keeps only the application context.
 */
package config

import android.content.Context
import app.settings.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Work Splash starts once per launch off the main thread: reads the stored remote settings. */
class AppInitializer private constructor(private val context: Context) {
    @Volatile
    var initialized = false
        private set

    suspend fun initialize() = withContext(Dispatchers.IO) {
        if (initialized) return@withContext
        RemoteConfig.getInstance(context).getAcjsConfig()
        // Set only after the read returns, so a read that throws leaves it false and a later call
        // reads again.
        initialized = true
    }

    companion object {
        @Volatile
        private var instance: AppInitializer? = null

        @JvmStatic
        fun getInstance(context: Context): AppInitializer = instance ?: synchronized(this) {
            instance ?: AppInitializer(context.applicationContext).also { instance = it }
        }
    }
}
