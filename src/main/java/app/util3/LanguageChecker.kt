/*
 * Resolves the app language from a cache, then a stored preference code, then the device locale,
 * and reports whether its local name matches one fixed string.
 */
package app.util3

import android.content.Context
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.errors.AppHelper.Companion.logException
import app.language.AppLanguage
import java.util.Locale

object LanguageChecker {
    fun isUrdu(context: Context): Boolean {
        val appLanguage = LocaleUtils.cachedLanguage ?: run {
            val langCode = PrefsHelper.get(context).getString("ps_lc_code")
            if (langCode.isNotEmpty()) {
                // Caching the parsed code lets later calls skip the preference read.
                LocaleUtils.cachedLanguage = AppLanguage.valueOf(langCode)
                LocaleUtils.cachedLanguage!!
            } else {
                // Neither fallback in this branch writes to the cache, so it runs again on later
                // calls while no code is stored.
                try {
                    val d = app.errors.AppHelper.toAppLanguage(Locale.getDefault())
                    d
                } catch (t: Throwable) {
                    logException("lugclc", t)
                    val d = LocaleUtils.getSavedLocale(context)
                    d
                }
            }
        }
        val result = appLanguage.localName == "\u0627\u0631\u062f\u0648"
        return result
    }
}
