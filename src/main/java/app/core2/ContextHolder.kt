package app.core2

import android.content.Context

/** Hands a dependency its Context. */
class ContextHolder(val context: Context)
