/*
 * Runs two independent capability checks, each in its own runCatching, so a failure in the first
 * does not stop the second. It records whether FeatureSupport is enabled and whether pinning app
 * widgets is supported, and both are false below Android O.
 */
package app.widget

import android.content.Context
import android.os.Build
import app.compat.FeatureSupport
import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

suspend fun checkSupportAddWidget(context: Context) {
    runCatching {
        val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FeatureSupport.isEnabled(context)
        } else {
            false
        }
        // This assignment happens on the calling dispatcher; if isEnabled throws, it is skipped
        // and the old value stays.
        WidgetHelper.enabled = enabled
        Logger2.log(AppHelper.decode("", "") + enabled)
    }.onFailure {
        it.printStackTrace()
    }

    val cachedSupport = runCatching {
        val appWidgetManager = WidgetHelper.getManager(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appWidgetManager.isRequestPinAppWidgetSupported
        } else {
            false
        }
    }.getOrDefault(false)
    withContext(Dispatchers.Main) {
        WidgetHelper.cachedSupport = cachedSupport
        Logger2.log(AppHelper.decode("", "") + WidgetHelper.cachedSupport)
    }
}
