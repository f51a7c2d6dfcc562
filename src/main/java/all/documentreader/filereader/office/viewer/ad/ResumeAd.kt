package all.documentreader.filereader.office.viewer.ad

import android.app.Activity
import android.content.Context

/** The ad shown when the user comes back to the file list. Its network never fills: nothing shows. */
class ResumeAd private constructor() {
    fun show(activity: Activity) {}

    companion object {
        @Volatile private var instance: ResumeAd? = null

        @JvmStatic
        fun get(context: Context): ResumeAd =
            instance ?: synchronized(this) { instance ?: ResumeAd().also { instance = it } }
    }
}
