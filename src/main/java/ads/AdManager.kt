package ads

import all.documentreader.filereader.office.viewer.ad.FileListAdLoader
import android.app.Activity

/** The full-screen ad a viewer shows once its document has loaded: the file list's interstitial, when one is ready. */
class AdManager private constructor(private val activity: Activity) {

    fun show() {
        val ad = FileListAdLoader.getInstance(activity)
        if (ad.isReady(activity)) ad.show(activity)
    }

    object Provider {
        fun get(activity: Activity): AdManager = AdManager(activity)
    }

    companion object {
        @JvmField
        val instance = Provider
    }
}
