// Stand-in for the Facebook SDK's app-settings manager under its shrunk name
// (com.facebook.internal.h_2). Facebook's servers can't be reached here: no settings are ever
// fetched, so every query answers null.
package com.facebook.internal

object h_2 {
    @JvmStatic
    fun k(applicationId: String?, forceRequery: Boolean): g_2? = null
}
