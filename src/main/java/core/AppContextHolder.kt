/*
 * Process-wide slot for the Application; null until something assigns it.
 */
package core

import android.app.Application

object AppContextHolder {
    @JvmStatic
    var application: Application? = null
}
