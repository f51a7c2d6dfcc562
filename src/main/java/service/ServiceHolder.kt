package service

import android.content.Context
import language.LanguageSupport

/** The running app for background callers such as file observers: [service] is null until the Application has started. */
object ServiceHolder {
    val service: ServiceHolder?
        get() = if (LanguageSupport.instance != null) this else null

    val app: Context
        get() = LanguageSupport.instance!!
}
