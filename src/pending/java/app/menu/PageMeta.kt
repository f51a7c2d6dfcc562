package app.menu

import app.core2.AppHelper
import java.io.Serializable

data class PageMeta(
    val title: String = "",
    val type: Timing? = null,
    val subtitle: String? = null,
    val source: String = AppHelper.decodeString("", ""),
    val hidden: Boolean = false,
    val locked: Boolean = true,
) : Serializable
