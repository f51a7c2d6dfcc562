/*
 * Builds a startup configuration, runs the subclass's setupContent, then passes the configuration
 * to StartupHelper.initialize, all before the inherited onCreate chain runs; any throw from these
 * steps is logged and creation continues.
 */
package app.base

import android.os.Bundle
import app.core2.AppHelper
import app.startup.StartupHelper

abstract class ConfiguredActivity : CrashSafeActivity() {

    abstract fun setupContent()

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            StartupHelper.StartupConfig().apply {
                this.serverUrl = AppHelper.decodeString("", "")
            }.also { config ->
                setupContent()
                val enableTestAds = false
                config.testAds = enableTestAds
                StartupHelper.initialize(this, config)
            }
        } catch (error: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), error)
        }
        // Runs after the try block whether or not startup setup threw, so the activity is still
        // created.
        super.onCreate(savedInstanceState)
    }
}
