/*
 * Keeps a process-wide copy of a flag bitmask. It is loaded once, from the preference object's
 * in-memory field or else from the stored long, and defaults to zero.
 */
package app.filedata

import all.documentreader.filereader.office.viewer.ProApplication
import app.common.PrefsHelper

object SyncFlagCache {
    @Volatile
    var cachedFlags: Long? = null

    fun getFlags(context: ProApplication): Long {
        if (cachedFlags == null) {
            val prefs = PrefStore.provider.get(context)
            val value = prefs.oldDataFlags ?: run {
                val stored = PrefsHelper.holder.get(prefs.appContext).getLong(PrefStore.prefKey114, 0L)
                prefs.oldDataFlags = stored
                stored
            }
            cachedFlags = value
        }
        return cachedFlags ?: 0L
    }
}
