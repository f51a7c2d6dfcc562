package debugactions

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import android.view.View
import android.widget.EditText
import app.common.PrefsHelper
import app.settings.RemoteConfig

/** The ad debug panel's number inputs: the typed value, else [default]. */
internal fun readLong(input: EditText?, default: Long): Long = input?.text?.toString()?.toLongOrNull() ?: default

/** Stores [value] under [key] and closes the keyboard with the panel's "set" notice. */
internal fun DebugEveryoneAdActivity.storeLong(view: View, key: String, value: Long) {
    PrefsHelper.getInstance(this).putLong2(value, key)
    hideKeyboardAndToast(view)
}

/** Puts the input's value under [key] of the stored ad-interval config (RemoteConfig.getOasConfig). */
internal fun DebugEveryoneAdActivity.storeOas(view: View, key: String, input: EditText?, default: Long) {
    val config = RemoteConfig.getInstance(this)
    try {
        val json = config.getOasConfig()
        json.put(key, readLong(input, default))
        PrefsHelper.getInstance(config.context).putString2("dps_oascjs", json.toString(), false)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    hideKeyboardAndToast(view)
}
