package com.zaldadex.pdfscanner.loglib

import android.util.Log

/** Writes a caught error to the log under the caller's short tag. */
object ErrorLogger {
    @JvmStatic
    fun log(e: Throwable, tag: String) {
        Log.e("ErrorLogger", tag, e)
    }

    @JvmStatic
    fun logError(e: Throwable, tag: String) = log(e, tag)
}

fun Throwable.log(tag: String) = ErrorLogger.log(this, tag)
