/*
 * Holds a process-wide context and two module providers as static, settable fields, null until
 * assigned.
 */
package module

import android.content.Context
import config.AppModuleProvider

object ModuleConfig {
    @JvmStatic var context: Context? = null
    @JvmStatic var provider: AppModuleProvider? = null
    @JvmStatic var listener: AppModuleProvider? = null
}
