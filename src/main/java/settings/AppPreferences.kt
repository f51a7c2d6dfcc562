package settings

import android.content.Context
import android.content.SharedPreferences

/**
 * The template list's back-press feedback prompt: how often it was asked, and whether the
 * feedback was given (then it is not asked again).
 */
class AppPreferences private constructor(private val prefs: SharedPreferences) {
    var templateFeedbackShown: Boolean?
        get() = prefs.getBoolean(KEY_FEEDBACK_SHOWN, false)
        set(value) = prefs.edit().putBoolean(KEY_FEEDBACK_SHOWN, value == true).apply()

    var templateBackCount: Int
        get() = prefs.getInt(KEY_BACK_COUNT, 0)
        set(value) = prefs.edit().putInt(KEY_BACK_COUNT, value).apply()

    companion object {
        private const val PREFS = "template_list_prefs"
        private const val KEY_FEEDBACK_SHOWN = "template_feedback_shown"
        private const val KEY_BACK_COUNT = "template_back_count"

        @Volatile
        private var instance: AppPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): AppPreferences = instance ?: synchronized(this) {
            instance ?: AppPreferences(context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)).also { instance = it }
        }
    }
}
