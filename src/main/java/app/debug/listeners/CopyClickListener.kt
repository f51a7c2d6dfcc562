/*
 * On any dialog button click, joins the held strings with the separator from
 * AppHelper.decodeString and stores the result under DebugSettings.PREF_KEY in the host context's
 * preferences.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.content.DialogInterface
import app.common.PrefsHelper
import app.core2.AppHelper

class CopyClickListener(
    val host: DebugSettings,
    val values: Set<String>
) : DialogInterface.OnClickListener {
    /**
     * The which argument is ignored, and an empty set stores an empty string.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PrefsHelper.holder.prefsFor(host.context)
            .putString2(
                DebugSettings.PREF_KEY,
                values.joinToString(AppHelper.decodeString("", "")),
                false,
            )
    }
}
