/*
 * Wraps the platform's callback-based topics call in a suspend function. getTopics builds the
 * platform request through toGetTopicsRequest, suspends until the outcome receiver answers, then
 * copies each returned topic into the app's own Topic type inside a TopicsResponse.
 */
package app.topics2

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.os.OutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Asks the platform's TopicsManager for the topics of a request and converts the answer. */
@SuppressLint("NewApi", "ClassVerificationFailure")
open class RegionProvider(private val topicsManager: TopicsManager) {

    /**
     * Only the SDK name carries over from the app's request; the method is open so a subclass can
     * build the platform request differently.
     */
    open fun toGetTopicsRequest(request: TopicsRequest): GetTopicsRequest {
        return GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName).build()
    }

    suspend fun getTopics(request: TopicsRequest): TopicsResponse {
        // Runnable::run as the executor runs the receiver directly on whatever thread the platform
        // calls back on.
        val response = suspendCancellableCoroutine<GetTopicsResponse> { cont ->
            topicsManager.getTopics(
                toGetTopicsRequest(request), Runnable::run,
                object : OutcomeReceiver<GetTopicsResponse, Exception> {
                    override fun onResult(result: GetTopicsResponse) = cont.resume(result)
                    // The platform's exception is thrown from getTopics in the caller's coroutine.
                    override fun onError(error: Exception) = cont.resumeWithException(error)
                }
            )
        }
        // Each topic keeps its taxonomy version, model version and id.
        return TopicsResponse(response.topics.map {
            Topic(it.taxonomyVersion, it.modelVersion, it.topicId)
        })
    }
}
