/*
 * Picks a locale list's first entry, or the JVM default locale when the list is empty.
 */
package locale

import android.os.LocaleList
import java.util.Locale

object LocaleCompat {
    @JvmStatic
    fun first(locales: LocaleList): Locale = if (locales.isEmpty) Locale.getDefault() else locales[0]
}
