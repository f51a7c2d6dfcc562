/*
 * Wraps a TopicsManager in RegionProvider but builds the platform GetTopicsRequest itself, copying
 * both the ads SDK name and the observation-recording flag from TopicsRequest.
 */
package app.topics2

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint

@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsManagerCompatV35(topicsManager: TopicsManager) : RegionProvider(topicsManager) {

    override fun toGetTopicsRequest(request: TopicsRequest): GetTopicsRequest {
        return GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName)
            .setShouldRecordObservation(request.shouldRecordObservation)
            .build()
    }
}
