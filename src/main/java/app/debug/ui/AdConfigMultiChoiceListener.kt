/*
 * Handles clicks in a multi-choice dialog. It records the checked state, rebuilds a string from
 * the labels of all checked items, stores that string in the static field of
 * DebugEveryoneAdActivity chosen by configKey, refreshes the activity's summaries and then writes
 * all seven static values to preferences. The checkedItems array is changed in place, so the
 * caller's array keeps the selection across clicks.
 */
package app.debug.ui

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import app.common.PrefsHelper
import app.settings.RemoteConfig
import text.BuilderHelper
import android.content.DialogInterface

class AdConfigMultiChoiceListener(
    val checkedItems: BooleanArray,
    val itemLabels: Array<String>,
    val configKey: String,
    val activity: DebugEveryoneAdActivity
) : DialogInterface.OnMultiChoiceClickListener {

    override fun onClick(di: DialogInterface?, which: Int, isChecked: Boolean) {
        // The click is recorded first because the loop below rebuilds the string from every
        // checked entry, not only the one clicked. itemLabels must not be longer than
        // checkedItems, or the loop throws.
        checkedItems[which] = isChecked

        // Build the new config string
        val newConfig = StringBuilder().apply {
            append(AppHelper.decodeString("", ""))
            for (i in itemLabels.indices) {
                if (checkedItems[i]) {
                    BuilderHelper.appendItem(itemLabels[i], "LA==", "ZOSSPIom", this)
                }
            }
            // Drops at most one trailing comma. If no item is checked and nothing ends in a comma,
            // the length check leaves the builder alone.
            if (length > 0 && this[length - 1] == ',') {
                deleteCharAt(length - 1)
            }
            append(AppHelper.decodeString("", ""))
        }.toString()

        // Each listed key stores the string in one static field. An unlisted key stores nothing,
        // but the saves below still run.
        when (configKey) {
            DebugEveryoneAdActivity.NATIVE_BANNER_CONFIG_KEY -> DebugEveryoneAdActivity.bannerPrefsValue = newConfig
            DebugEveryoneAdActivity.FULL_CONFIG_KEY -> DebugEveryoneAdActivity.rewardPrefsValue = newConfig
            DebugEveryoneAdActivity.BANNER_CONFIG_KEY -> DebugEveryoneAdActivity.adPrefsValue = newConfig
            DebugEveryoneAdActivity.REWARD_VIDEO_CONFIG_KEY -> DebugEveryoneAdActivity.appOpenPrefsValue = newConfig
            DebugEveryoneAdActivity.OPEN_CONFIG_KEY -> DebugEveryoneAdActivity.splashPrefsValue = newConfig
            DebugEveryoneAdActivity.MIX_BANNER_CONFIG_KEY -> DebugEveryoneAdActivity.interstitialPrefsValue = newConfig
            DebugEveryoneAdActivity.CARD_CONFIG_KEY -> DebugEveryoneAdActivity.nativePrefsValue = newConfig
        }

        activity.refreshSummaries()

        RemoteConfig.factory.getInstance(activity)

        PrefsHelper.holder.apply {
            // All seven static values are saved on every click, not only the one that changed, so
            // preferences hold the activity's fields as a full set.
            getInstance(activity).putString("dps_fac", DebugEveryoneAdActivity.rewardPrefsValue, false)
            getInstance(activity).putString("dps_bac", DebugEveryoneAdActivity.adPrefsValue, false)
            getInstance(activity).putString("dps_nbac", DebugEveryoneAdActivity.bannerPrefsValue, false)
            getInstance(activity).putString("dps_mbac", DebugEveryoneAdActivity.interstitialPrefsValue, false)
            getInstance(activity).putString("dps_cac", DebugEveryoneAdActivity.nativePrefsValue, false)
            getInstance(activity).putString("dps_rvac", DebugEveryoneAdActivity.appOpenPrefsValue, false)
            getInstance(activity).putString("dps_oac", DebugEveryoneAdActivity.splashPrefsValue, false)
        }

    }
}
