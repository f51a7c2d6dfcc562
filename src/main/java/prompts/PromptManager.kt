package prompts

import android.app.Activity
import app.rating.RatingPrompt

/** After a finished conversion, asks for a rating when the rating rules allow it; true when asked. */
object PromptManager {
    private const val CONVERT_RESULT_FLAG = 64

    @JvmStatic
    fun showIfNeeded(activity: Activity): Boolean {
        val prompt = RatingPrompt.factory.getInstance(activity)
        if (!prompt.shouldShowDialog(CONVERT_RESULT_FLAG)) return false
        prompt.recordDialogShown(CONVERT_RESULT_FLAG)
        prompt.showReviewFlow(activity, 4)
        return true
    }
}
