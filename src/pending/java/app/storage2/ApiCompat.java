package app.storage2;

import android.os.LocaleList;

import java.util.Locale;

import app.compat.LocaleListHelper;

/** API-level helpers under the name their callers use: the first of a locale list (Android 7 and later). */
public final class ApiCompat {

    private ApiCompat() {
    }

    public static Locale firstLocale(LocaleList locales) {
        return LocaleListHelper.firstLocale(locales);
    }
}
