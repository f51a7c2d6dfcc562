package all.documentreader.filereader.office.viewer.data

import android.content.Context

/** The app-wide data holder: the context whose preferences keep the app's flags, and their keys. */
class AppDataStore private constructor(val context: Context) {
    companion object {
        const val KEY_FIRST_SCAN_REPORTED = "first_scan_reported"

        @Volatile private var instance: AppDataStore? = null

        @JvmStatic
        fun getInstance(context: Context): AppDataStore = instance ?: synchronized(this) {
            instance ?: AppDataStore(context.applicationContext).also { instance = it }
        }
    }
}
