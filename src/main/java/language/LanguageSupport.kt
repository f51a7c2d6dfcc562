package language

import android.app.Application
import android.content.Context
import locale.AppLanguage

/** The Application base: keeps the instance and names the languages the app offers. */
abstract class LanguageSupport : Application() {

    abstract fun getSupportedLanguages(): ArrayList<AppLanguage>

    override fun attachBaseContext(base: Context) {
        instance = this
        super.attachBaseContext(base)
    }

    companion object {
        @JvmStatic
        var instance: Application? = null
    }
}
