/*
 * Removes one dynamic launcher shortcut and then closes at once without showing content. The
 * removal is attempted only on API 25 or later, and any exception is printed, so finish still
 * runs.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.base.ConfiguredActivity
import app.core2.AppHelper
import androidx.core.content.pm.ShortcutManagerCompat

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import java.util.Collections

class SplashUninstallActivity : ConfiguredActivity() {
    init {
        Handler(Looper.getMainLooper())
    }

    override fun getLayoutId(): Int = R.layout.no_internet_activity

    override fun initViews() {
        try {
            // N_MR1 is API level 25.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManagerCompat.removeDynamicShortcuts(this, Collections.singletonList(AppHelper.decode("", "")))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Placed outside the try so the activity closes even when removing the shortcut throws.
        finish()
    }

    override fun initData() {
    }

    /**
     * Content setup is only a call that opens the debug panel.
     */
    override fun setupContent() {
        DebugSettings.showDebugPanel(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Formats the app name into the crash message template.
     */
    override fun getCrashLog(): String =
        getString(R.string.app_crashed_throwable, getString(R.string.app_name_abd))

    companion object {
        init {
            AppHelper.decode("", "")
            AppHelper.decode("", "")
            AppHelper.decode("", "")
            AppHelper.decode("", "")
        }
    }
}
