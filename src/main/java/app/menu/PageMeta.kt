/*
 * Serializable details about a page's source; fromType defaults to a decoded string and checkFile
 * defaults to true.
 */
package app.menu

import core.AppHelper
import java.io.Serializable

data class PageMeta(
    val fileName: String = "",
    val fileInfo: Timing? = null,
    val uriString: String? = null,
    val fromType: String = AppHelper.decodeString("", ""),
    val fromOutsideApp: Boolean = false,
    val checkFile: Boolean = true,
) : Serializable
