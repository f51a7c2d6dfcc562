package env

import android.content.Context
import config.EnvironmentDelegate

/** The app's environment: its context and the delegate that answers environment questions. */
class AppEnvironment {
    companion object {
        @JvmStatic
        var context: Context? = null

        @JvmStatic
        var delegate: EnvironmentDelegate? = null
    }
}
