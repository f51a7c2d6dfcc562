/*
 * Serializable value record; every field has a default, so Timing() builds a zero-valued,
 * empty-string instance.
 */
package app.menu

import java.io.Serializable

data class Timing(
    val type: Int = 0,
    val id: Long = 0L,
    val lastOpenTime: Long = 0L,
    val flag: Boolean = false,
    val duration: Long = 0L,
    val name: String = "",
    val path: String = "",
    val size: Long = 0L
): Serializable
