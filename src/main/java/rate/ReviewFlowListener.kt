/*
 * Receives the outcome of requestReviewFlow and decides whether the in-app review is launched. The
 * flow is launched only for a successful task that has a ReviewInfo while the activity is neither
 * destroyed nor finishing; onFinish then passes to ReviewFlowCallback. Every other branch logs and
 * calls onFinish directly. Logged costs are milliseconds since startTime, which is taken when
 * showGoogleRateUs begins.
 */
package rate

import android.app.Activity
import bridge.ReviewFlowCallback
import functions.Action0
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.Logger2
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import java.lang.ref.WeakReference

// Google 应用内评分请求结果回调
class ReviewFlowListener(
    @JvmField val startTime: Long,
    @JvmField val onFinish: Action0<*>,
    @JvmField val activityRef: WeakReference<Activity>,
    @JvmField val reviewManager: ReviewManager,
    @JvmField val activity: Activity
) : OnCompleteListener<ReviewInfo> {

    private fun handleResult(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            Logger2.log("RateUs : requestReviewFlow is success, cost: ${System.currentTimeMillis() - startTime}")
            val reviewInfo = task.result
            if (reviewInfo != null) {
                val current = activityRef.get()
                if (current != null && !current.isDestroyed && !current.isFinishing) {
                    // Activity 仍然存活时发起评分流程，结束后回调
                    val reviewFlow = reviewManager.launchReviewFlow(activity, reviewInfo)
                    reviewFlow.addOnCompleteListener(ReviewFlowCallback(onFinish))
                } else {
                    // Activity 已销毁或正在结束，直接回调
                    onFinish.invoke()
                }
            } else {
                // 请求成功但未拿到 ReviewInfo，直接回调
                onFinish.invoke()
            }
        } else {
            // 请求失败：记录状态和错误码后回调
            if (task.isCanceled) {
                Logger2.log("RateUs : requestReviewFlow is canceled, cost: ${System.currentTimeMillis() - startTime}")
            }
            if (task.isComplete) {
                Logger2.log("RateUs : requestReviewFlow is complete, cost: ${System.currentTimeMillis() - startTime}")
            }
            // errorCode stays 100 unless the exception is a ReviewException, whose statusCode
            // replaces it. An error while reading it is logged and the default is kept.
            var errorCode = 100
            try {
                val exception = task.exception
                Logger2.log("RateUs : requestReviewFlow error: ${exception?.message}")
                val failure = task.exception
                val reviewEx: ApiException? = if (failure is ReviewException) failure else null
                if (reviewEx != null) {
                    errorCode = reviewEx.statusCode
                }
            } catch (th: Throwable) {
                Logger2.log("RateUs : get reviewErrorCode error: ${th.message}")
            }
            Logger2.log("RateUs : requestReviewFlow may error, cost: ${System.currentTimeMillis() - startTime}, errorCode: $errorCode")
            onFinish.invoke()
        }
    }

    /**
     * Any throwable from handleResult is printed and logged here rather than propagated to the
     * task framework.
     */
    override fun onComplete(task: Task<ReviewInfo>) {
        try {
            handleResult(task)
        } catch (th: Throwable) {
            th.printStackTrace()
            Logger2.log("RateUs : request onResult error: ${th.message}")
        }
    }
}
