package all.documentreader.filereader.office.viewer.utils.debug

import android.content.Context

/**
 * The debug panel's settings. In a release run every debug switch is off; the start screens
 * only read them.
 */
class DebugSettings private constructor(val context: Context) {
    /** Holds Splash on its page (a debug switch). */
    var pauseSplash = false

    class DebugSettingsProvider {
        fun getInstance(context: Context): DebugSettings = DebugSettings.getInstance(context)

        fun check(context: Context): DebugSettings = getInstance(context)
    }

    companion object {
        @Volatile private var instance: DebugSettings? = null

        @JvmField
        val provider = DebugSettingsProvider()

        @JvmStatic
        fun getInstance(context: Context): DebugSettings =
            instance ?: synchronized(this) { instance ?: DebugSettings(context.applicationContext).also { instance = it } }

        @JvmStatic
        fun get(context: Context): DebugSettings = getInstance(context)

        @JvmStatic
        fun load(context: Context) {
            getInstance(context)
        }

        @JvmStatic
        fun setup(context: Context) {
            getInstance(context)
        }
    }
}
