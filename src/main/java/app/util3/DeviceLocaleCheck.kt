/*
 * Answers two device checks built on decoded constant strings. The first asks whether the maker,
 * or the brand for one maker, is one of three values and whether a system property read through
 * reflection fully matches a decoded pattern. The second asks whether the SIM, system or
 * default-locale country appears in a given list. getSystemProperty looks up a class and a
 * one-String method by reflection and passes them to readPropertyLowerCase, which tries a
 * Properties object first and then calls the method statically. Failures are caught, printed and
 * turned into false or an empty string.
 */
package app.util3

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import app.core2.AppHelper
import logging.Logger2 as Logger
import java.lang.reflect.Method
import java.util.Locale
import java.util.Properties
import java.util.regex.Pattern

object DeviceLocaleCheck {
    /**
     * This is the regex the whole lowercased property value must match in isDeviceMatch, decoded
     * once when the object is initialized.
     */
    val valuePattern = AppHelper.decodeString("", "")

    fun isDeviceMatch(): Boolean {
        try {
            // for one manufacturer value the brand is checked instead
            var vendor = Build.MANUFACTURER
            // This comparison is case-sensitive, unlike the three checks below, which ignore case.
            if (AppHelper.decodeString("", "") == vendor) {
                vendor = Build.BRAND
            }
            if (vendor.equals(AppHelper.decodeString("", ""), true)
                || vendor.equals(AppHelper.decodeString("", ""), true)
                || vendor.equals(AppHelper.decodeString("", ""), true)
            ) {
                val value = getSystemProperty(AppHelper.decodeString("", ""))
                // An empty value, which includes what getSystemProperty returns after a failure,
                // counts as no match.
                if (!TextUtils.isEmpty(value)) {
                    val p = Pattern.compile(valuePattern)
                    val m = p.matcher(value)
                    // matches() requires the entire value to fit the pattern, not just a part of
                    // it.
                    return m.matches()
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return false
    }

    fun readPropertyLowerCase(props: Properties, getStringMethod: Method, key: String): String {
        // getSystemProperty passes a freshly created, empty Properties, so from that caller this
        // lookup gives null and the reflective call supplies the value.
        var property: String? = props.getProperty(key)
        if (property == null) {
            try {
                // Because the receiver is null, the looked-up method must be static; any failure
                // leaves property null.
                property = getStringMethod.invoke(null, key) as String
            } catch (ex: Exception) {
                // ignore
            }
        }
        if (property != null) {
            property = property.lowercase(Locale.getDefault())
        }
        // A null property throws NullPointerException here, and getSystemProperty catches it and
        // returns an empty string.
        return property!!
    }

    @SuppressLint("PrivateApi")
    fun getSystemProperty(key: String): String {
        try {
            // The class name and method name both come from decoded strings, and the method must
            // take exactly one String parameter.
            val spClz = Class.forName(AppHelper.decodeString("", ""))
            val getStringMethod = spClz.getDeclaredMethod(AppHelper.decodeString("", ""), String::class.java)
            val props = Properties()
            return readPropertyLowerCase(props, getStringMethod, key)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     * Checks SIM country, then system country, then default-locale country, and returns true at
     * the first one that appears in countries by exact, case-sensitive List.contains. Each step is
     * logged with tag as prefix.
     */
    fun isLocaleListed(activity: Activity, countries: List<String>, tag: String): Boolean {
        try {
            var simCountry = DeviceUtils.getSimCountry(activity)
            Logger.log(tag + AppHelper.decodeString("", "") + simCountry)
            if (!TextUtils.isEmpty(simCountry)
                && countries.contains(simCountry)
            ) {
                Logger.log(tag + AppHelper.decodeString("", ""))
                return true
            }

            var systemCountry = DeviceUtils.getSystemCountry()
            Logger.log(tag + AppHelper.decodeString("", "") + systemCountry)
            if (!TextUtils.isEmpty(systemCountry)
                && countries.contains(systemCountry)
            ) {
                Logger.log(tag + AppHelper.decodeString("", ""))
                return true
            }

            var simLanguage = Locale.getDefault().country
            if (TextUtils.isEmpty(simLanguage)) {
                simLanguage = ""
            }
            Logger.log(tag + AppHelper.decodeString("", "") + simLanguage)

            if (!TextUtils.isEmpty(simLanguage)
                && countries.contains(simLanguage)
            ) {
                Logger.log(tag + AppHelper.decodeString("", ""))
                return true
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        // Reached when no source matched or an exception was caught.
        Logger.log(tag + AppHelper.decodeString("", ""))
        return false
    }
}
