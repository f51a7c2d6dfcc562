/*
 * Saves a load time under the key "pl_llft" in preferences, kept strictly above
 * Logger2.lastTimestamp.
 */
package loadfile

import logging.Logger2
import app.common.PrefsHelper

class OnBackLoadAllDataLambda(
    private val repo: FileRepoState
) {
    suspend operator fun invoke() {
        val context = repo.context
        // save last loading time
        run {
            var loadTime = System.currentTimeMillis()
            // If the clock has not moved past the last stamp, the stamp is bumped by one instead;
            // with last 1000 and now 1000, the method stores 1001.
            if (loadTime <= Logger2.lastTimestamp) {
                Logger2.lastTimestamp += 1
                loadTime = Logger2.lastTimestamp
            } else {
                Logger2.lastTimestamp = loadTime
            }

            val pref = PrefsHelper.getInstance(context)
            pref.putLong2(loadTime, "pl_llft")
        }
    }
}
