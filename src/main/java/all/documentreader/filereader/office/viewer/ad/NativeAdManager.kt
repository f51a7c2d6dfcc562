package all.documentreader.filereader.office.viewer.ad

import android.content.Context
import config.AdConfig2

/** The native ad placed among the file list's rows. */
class NativeAdManager private constructor() {

    /** The list gets its ad row while ads are switched on and the user has not paid. */
    fun canShow(context: Context): Boolean =
        AdConfig2.getInstance().isEnabled(context) && !AdConfig2.isPremium(context)

    companion object {
        @Volatile
        private var instance: NativeAdManager? = null

        @JvmStatic
        fun getInstance(context: Context): NativeAdManager =
            instance ?: synchronized(this) { instance ?: NativeAdManager().also { instance = it } }
    }
}
