/*
 * Runs a one-time step guarded by bit 0 of the cached flags. If the bit is clear, it may set a
 * rating prompt flag on the main dispatcher. It then sets the bit in the cache, in the preference
 * object and in persistent storage.
 */
package app.filedata

import all.documentreader.filereader.office.viewer.ProApplication
import app.common.PrefsHelper
import app.core2.AppHelper
import app.rating.RatingPrompt
import app.util3.UpdateChecker
import kotlinx.coroutines.Dispatchers

suspend fun syncOldUserData(context: ProApplication) {
    try {
        val flags = SyncFlagCache.getFlags(context)
        // Bit 0 marks that the old user data has already been synced
        if (flags and 1L != 0L) {
            return
        }
    } catch (_: Throwable) {
        return
    }
    try {
        if (UpdateChecker.shouldShowUpdate(context, 58L)) {
            AppHelper.withCoroutineContext(Dispatchers.Main) {
                val prefs = RatingPrompt.factory.getInstance(context)
                if (prefs.getRatingAttempts() > 0 && prefs.getLastActionTime() == 0L) {
                    prefs.markPromptFlag(1)
                }
            }
        }
    } catch (_: Throwable) {
        // A failure returns before bit 0 is set, so the step runs again on a later call.
        return
    }
    try {
        val newFlags = SyncFlagCache.getFlags(context) or 1L
        SyncFlagCache.cachedFlags = newFlags
        val prefs = PrefStore.provider.get(context)
        prefs.oldDataFlags = newFlags
        PrefsHelper.holder.get(prefs.appContext).setLong(newFlags, PrefStore.prefKey114)
    } catch (_: Throwable) {
    }
}
