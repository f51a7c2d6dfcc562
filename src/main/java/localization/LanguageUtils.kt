package localization

import android.content.Context
import android.util.Log
import app.common.LocaleUtils
import locale.AppLanguage
import java.util.Locale

/** Finds the app language for a locale, with English when the app doesn't offer it. */
object LanguageUtils {
    @JvmStatic
    fun fromLocale(locale: Locale): AppLanguage =
        AppLanguage.values().firstOrNull { it.toLocale() == locale }
            ?: AppLanguage.values().firstOrNull { it.toLocale().language == locale.language }
            ?: AppLanguage.EN

    /** The language the app shows: the saved one, else the device's. */
    @JvmStatic
    fun fromContext(context: Context): AppLanguage = LocaleUtils.getSavedLocale(context)

    @JvmStatic
    fun logError(message: String, e: Throwable) {
        Log.e("LanguageUtils", message, e)
    }
}
