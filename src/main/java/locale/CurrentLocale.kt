package locale

import android.content.Context
import java.util.Locale

/** The locale that the app's resources use now. */
fun currentLocale(context: Context): Locale = LocaleCompat.first(context.resources.configuration.locales)
