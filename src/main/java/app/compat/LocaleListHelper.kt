/*
 * Gives the first locale of a LocaleList, which is the user's first choice.
 */
package app.compat

import android.os.LocaleList
import java.util.Locale

object LocaleListHelper {
    /** The user's first-choice locale. */
    @JvmStatic
    fun firstLocale(locales: LocaleList): Locale = locales.get(0)
}
