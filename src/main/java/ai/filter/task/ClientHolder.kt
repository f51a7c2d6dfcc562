/*
 * Holds one OkHttpClient plus a flag; reading client before it is set throws
 * UninitializedPropertyAccessException.
 */
package ai.filter.task

import okhttp3.OkHttpClient

object ClientHolder {
    var initialized = false
    lateinit var client: OkHttpClient
}
