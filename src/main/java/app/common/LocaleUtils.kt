package app.common

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import locale.AppLanguage
import java.io.File
import java.util.Locale

/**
 * The app's language (chosen in the settings, saved under [KEY_LANGUAGE] as an [AppLanguage]
 * name, else taken from the device) and the storage paths that depend on the device.
 */
object LocaleUtils {
    const val KEY_LANGUAGE = "ps_lc_code"

    /** The language once read or chosen. */
    @JvmStatic
    var cachedLanguage: AppLanguage? = null

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun hasSavedLocale(context: Context): Boolean = !prefs(context).getString(KEY_LANGUAGE, "").isNullOrEmpty()

    /** The chosen language, else the device's when the app offers it, else English. */
    @JvmStatic
    fun getSavedLocale(context: Context): AppLanguage {
        cachedLanguage?.let { return it }
        val code = prefs(context).getString(KEY_LANGUAGE, "")
        if (!code.isNullOrEmpty()) {
            return AppLanguage.valueOf(code).also { cachedLanguage = it }
        }
        val device = Locale.getDefault()
        return AppLanguage.values().firstOrNull { it.toLocale() == device }
            ?: AppLanguage.values().firstOrNull { it.toLocale().language == device.language }
            ?: AppLanguage.EN
    }

    /** Saves the chosen language; the screens take it when they are made again. */
    @JvmStatic
    fun applyLocale(context: Context, language: AppLanguage?) {
        language ?: return
        prefs(context).edit().putString(KEY_LANGUAGE, language.name).apply()
        cachedLanguage = language
        updateContextLocale(context)
    }

    /** A context whose resources speak the app's language. */
    @JvmStatic
    fun updateContextLocale(context: Context): Context {
        val locale = getSavedLocale(context).toLocale()
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        return context.createConfigurationContext(config)
    }

    @JvmStatic
    fun getConfigLocale(context: Context): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    /** Whether the app's language is written right to left. */
    @JvmStatic
    fun isRtl(context: Context): Boolean =
        TextUtils.getLayoutDirectionFromLocale(getSavedLocale(context).toLocale()) == View.LAYOUT_DIRECTION_RTL

    /** The root of the removable storage (SD card), or null when there is none. */
    @JvmStatic
    fun getExternalStoragePath(context: Context): String? {
        val dirs = context.getExternalFilesDirs(null)
        for (i in 1 until dirs.size) {
            val path = dirs[i]?.absolutePath ?: continue
            val root = path.substringBefore("/Android/data", "")
            if (root.isNotEmpty() && File(root).exists()) return root
        }
        return null
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
