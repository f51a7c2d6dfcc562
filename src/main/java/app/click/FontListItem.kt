package app.click

import android.content.Intent

/** Adds a photo to a feedback: opens the picture picker, whose result comes back as REQUEST_GALLEY. */
class FontListItem(private val activity: FeedbackBaseActivity, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("image/*")
            activity.startActivityForResult(intent, FeedbackBaseActivity.REQUEST_GALLEY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
