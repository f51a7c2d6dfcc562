package all.documentreader.filereader.office.viewer.utils.debug

import android.content.Context
import logging.Logger2

/** Debug trace of the steps the callers mark (file opening, search, ad style, language order). */
object DebugTracker {
    @JvmField
    val tracker: DebugTracker = this

    @JvmStatic
    val instance: DebugTracker get() = this

    @JvmStatic
    fun getInstance(context: Context): DebugTracker = this

    /** Logs the step at [where] (a screen, a helper or a tag). */
    @JvmStatic
    fun track(where: Any?) {
        Logger2.log("track " + (if (where is String) where else where?.javaClass?.simpleName))
    }

    @JvmStatic
    fun debugLanguageSorting(context: Context) {
        track("language order")
    }
}
