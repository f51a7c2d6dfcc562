package all.documentreader.filereader.office.viewer.produce.update

import all.documentreader.filereader.office.viewer.data.AppDataHolder
import app.common.PrefsHelper
import app.filedata.PrefStore

/** When the update notes were last downloaded; the same key the update loader reads. */
val AppDataHolder.Companion.KEY_LAST_UPDATE_INFO_TIME: String get() = PrefStore.prefKey101

/** putLong with the key first, as the update code calls it. */
fun PrefsHelper.putLong(key: String, value: Long) = putLong(value, key)
