/*
 * Wraps a platform topics manager behind an adapter chosen at runtime and exposes its topics call
 * as a future.
 */
package app.topics

import adapters.asFuture
import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import app.topics2.RegionProvider
import app.topics2.TopicsManagerCompat
import app.topics2.TopicsManagerCompatV35
import app.topics2.TopicsRequest
import app.topics2.TopicsResponse
import app.version.VersionProvider
import futures.AdOrderSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsSupport {

    companion object {

        // Picks the implementation by the AdServices extension version.
        @JvmStatic
        fun create(context: Context): TopicsWrapper? {
            when {
                // For example, SDK at or above R with version 6 gets the V35 adapter and version 4
                // gets the older compat one. Version 3, or any SDK below R, gets null, so callers
                // must handle a missing wrapper.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && VersionProvider.instance.getVersion() >= 5 -> {
                    return TopicsWrapper(TopicsManagerCompatV35(context.getSystemService(TopicsManager::class.java)))
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && VersionProvider.instance.getVersion() == 4 -> {
                    return TopicsWrapper(TopicsManagerCompat(context.getSystemService(TopicsManager::class.java)))
                }

                else -> return null
            }
        }
    }

    class TopicsWrapper(val impl: RegionProvider) : TopicsSupport() {
        fun getTopicsAsync(topicsRequest: TopicsRequest): AdOrderSender<TopicsResponse> {
            // Each call starts a new scope on the main dispatcher, so nothing here cancels the
            // job. asFuture turns the Deferred into the returned AdOrderSender.
            return CoroutineScope(Dispatchers.Main).async {
                impl.getTopics(topicsRequest)
            }.asFuture()
        }
    }
}
