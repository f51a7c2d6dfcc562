/*
 * Wraps the inherited onCreate so a throw there does not crash the process: the failure can be
 * reported in the background, and the user is sent to EntranceCrashHandleActivity with the
 * subclass's crash log as an extra.
 */
package app.base

import all.documentreader.filereader.office.viewer.EntranceCrashHandleActivity
import android.content.Intent
import android.os.Bundle
import app.core2.AppHelper
import app.report.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class CrashSafeActivity : EdgeToEdgeActivity() {
    abstract fun getCrashLog(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (exception: Throwable) {
            val message = AppHelper.decodeString("", "")
            if (CrashReporter.enabled) {
                // GlobalScope keeps the report independent of this activity, which finishes right
                // after.
                GlobalScope.launch(Dispatchers.IO) {
                    CrashReporter.log(this@CrashSafeActivity, message)
                }
            }
            val crashLog = getCrashLog()
            val intent = Intent(this, EntranceCrashHandleActivity::class.java).apply {
                putExtra("", "")
                putExtra("", crashLog)
            }
            startActivity(intent)
            // Finishing here leaves the crash screen as the only visible result of the failed
            // creation.
            finish()
        }
    }
}
