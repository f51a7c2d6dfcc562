/*
 * Passes a TopicsManager to RegionProvider and adds no overrides, so all behavior comes from
 * RegionProvider.
 */
package app.topics2

import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint

@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsManagerCompat(topicsManager: TopicsManager) : RegionProvider(topicsManager)
