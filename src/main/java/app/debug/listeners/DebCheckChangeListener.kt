/*
 * Turns a debug-screen checkbox change into a stored debug flag, with the caseIndex fixed at
 * construction choosing which setting the toggle writes. Each branch first fetches the
 * DebugSettings instance for the activity, then writes through PrefsHelper on that instance's
 * context or through a property of the instance. Cases 0 and 1 store ints, case 2 only sets a
 * property, and the other branches store booleans. Any index outside 0 to 9, negatives included,
 * reaches the collapsible-banner branch.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.widget.CompoundButton
import app.common.PrefsHelper
import app.norrevex.NorreVexLoader

class DebCheckChangeListener(val activity: DebActivity, val caseIndex: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        when (caseIndex) {
            0 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                // Stored as an int rather than a boolean, so a checked box writes 1 and an
                // unchecked one writes 0.
                PrefsHelper.putInt(
                    PrefsHelper.getInstance(debugSharedPreferences.context),
                    DebugSettings.KEY_CONVERT_ABEMODULE,
                    if (isChecked) 1 else 0
                )
                // The loader reset runs only when the box is switched on; switching it off just
                // stores 0 and leaves the loader alone.
                if (isChecked) {
                    NorreVexLoader.resetNorreVex(activity.applicationContext)
                }
            }

            1 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                PrefsHelper.putInt(
                    PrefsHelper.getInstance(debugSharedPreferences.context),
                    DebugSettings.KEY_REFACTOR_AD,
                    if (isChecked) 1 else 0
                )
            }

            2 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                // Unlike its neighbours, this case writes only through the remoteEnableServerAd
                // property, with no direct PrefsHelper call.
                debugSharedPreferences.remoteEnableServerAd = isChecked
            }

            3 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                PrefsHelper.putBoolean(PrefsHelper.getInstance(debugSharedPreferences.context), DebugSettings.KEY_ENABLE_AD_DEBUG, isChecked)
            }

            4 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                PrefsHelper.putBoolean(PrefsHelper.getInstance(debugSharedPreferences.context), DebugSettings.KEY_ENABLE_OPEN_ADS, isChecked)
            }

            5 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                PrefsHelper.putBoolean(PrefsHelper.getInstance(debugSharedPreferences.context), DebugSettings.KEY_ENABLE_AD_CONTROLLER, isChecked)
            }

            6 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                PrefsHelper.putBoolean(PrefsHelper.getInstance(debugSharedPreferences.context), DebugSettings.KEY_ENABLE_PREMIUM_SCREEN, isChecked)
            }

            7 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                PrefsHelper.putBoolean(PrefsHelper.getInstance(debugSharedPreferences.context), DebugSettings.KEY_ENABLE_FB_RM, isChecked)
            }

            8 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                PrefsHelper.putBoolean(PrefsHelper.getInstance(debugSharedPreferences.context), DebugSettings.KEY_SHOW_NR_WIFI_DIALOG, isChecked)
            }

            9 -> {
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                PrefsHelper.putBoolean(PrefsHelper.getInstance(debugSharedPreferences.context), DebugSettings.KEY_ENABLE_LOG_INCOME_AD, isChecked)
            }

            else -> {
                // Handles caseIndex 10 and above as well as negative indexes.
                val debugSharedPreferences = DebugSettings.getInstance(activity)
                // Sets both the collapsibleBanner property and the KEY_COLLAPSIBLE_BANNER entry to
                // the same value, so the two agree after each toggle.
                debugSharedPreferences.collapsibleBanner = isChecked
                PrefsHelper.putBoolean(PrefsHelper.getInstance(debugSharedPreferences.context), DebugSettings.KEY_COLLAPSIBLE_BANNER, isChecked)
            }
        }
    }
}
