package config

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's remote-configuration values, kept in their own preferences file. No remote source is
 * reached on this build, so each read answers its default until a value has been saved there.
 */
object ConfigStore {
    private const val NAME = "config_store"
    private const val KEY_AD_NETWORK_FILTER = "ad_network_filter"
    private var appContext: Context? = null

    /** The store's file ([name] picks another file of the same store; null is the main one). */
    @JvmStatic
    @JvmOverloads
    fun getPreferences(context: Context, name: String? = null): SharedPreferences {
        val app = context.applicationContext ?: context
        appContext = app
        return app.getSharedPreferences(name ?: NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getInt(context: Context, name: String?, key: String, default: Int): Int =
        getPreferences(context, name).getInt(key, default)

    /** A value read through the context of the last caller; [default] before any caller came. */
    @JvmStatic
    fun getString(key: String, default: String): String =
        appContext?.let { getPreferences(it).getString(key, default) } ?: default

    /** The ad networks' filter (JSON), or "" when none is set. */
    @JvmStatic
    fun read(context: Context): String = getPreferences(context).getString(KEY_AD_NETWORK_FILTER, "") ?: ""
}
