package app.core

import android.content.Context
import language.LanguageSupport

/** The running app, for code that holds no Context. */
object AppGlobals {
    /** The Application once it has started, else null. */
    @JvmStatic
    val application: Context?
        get() = LanguageSupport.instance

    /** The started app's session; null before the app has started. */
    @JvmStatic
    val session: Session?
        get() = application?.let { Session(it) }

    /** The storage root that the file watcher watches when all files may be read; null when it can't be read. */
    @JvmStatic
    val storageConfig: java.io.File?
        get() = android.os.Environment.getExternalStorageDirectory()?.takeIf { it.canRead() }

    class Session(val context: Context)
}
