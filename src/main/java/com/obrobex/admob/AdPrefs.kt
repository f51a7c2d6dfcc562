/*
 * A process-wide holder for a preferences handle and its editor, both null until assigned.
 */
package com.obrobex.admob

import android.content.SharedPreferences

object AdPrefs {
    @JvmField
    var prefs: SharedPreferences? = null
    @JvmField
    var prefsEditor: SharedPreferences.Editor? = null
}
