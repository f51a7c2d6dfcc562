package app.menu

import java.io.Serializable

data class Timing(
    val width: Int = 0,
    val start: Long = 0L,
    val end: Long = 0L,
    val enabled: Boolean = false,
    val duration: Long = 0L,
    val title: String = "",
    val summary: String = "",
    val stamp: Long = 0L
): Serializable
