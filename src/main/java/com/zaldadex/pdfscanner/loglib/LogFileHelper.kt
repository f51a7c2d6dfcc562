/*
 * Keeps an append-only crash.log in a crash folder under the app cache directory. logToFile
 * launches an IO coroutine that builds the line and calls getLogFile. getLogFile runs
 * ensureLogFile, which creates the file, or empties it once it passes 5000 KB, and the coroutine
 * then appends a timestamped UTF-8 line. enabled is checked when logToFile is called, while
 * extraInfo is read later, inside the coroutine.
 */
package com.zaldadex.pdfscanner.loglib

import android.content.Context
import logging.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LogFileHelper {

    var enabled = true

    var extraInfo = ""

    private fun formatTimestamp(): String {
        val calendar = Calendar.getInstance()
        // Calendar months start at zero, hence the +1; fields are not zero-padded, so 9:07:03
        // prints as 9:7:3.
        return "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}-${calendar[Calendar.DAY_OF_MONTH]} ${calendar[Calendar.HOUR_OF_DAY]}:${calendar[Calendar.MINUTE]}:${calendar[Calendar.SECOND]}"
    }

    fun ensureLogFile(context: Context) {
        val logFile = File(
            getLogDir(context) + "/crash.log"
        )
        if (logFile.exists()) {
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(logFile)
                // available() stands in for the file size in bytes; a 6,000,000-byte file gives
                // 5859 KB, which is over the limit, so the file is recreated empty.
                val fileSize = fis.available().toLong() / 1024
                if (fileSize > 5000) {
                    logFile.delete()
                    logFile.createNewFile()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            fis?.close()
        } else {
            logFile.createNewFile()
        }
    }

    fun getLogFile(context: Context): File {
        try {
            ensureLogFile(context)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return File(
            getLogDir(context) +
                    "/crash.log"
        )
    }

    fun getLogDir(context: Context): String {
        val result = File(
            context.getApplicationContext().cacheDir.getAbsolutePath() +
                    "/crash"
                    + "/"
        )
        // The folder is created on first use, so later path joins point into an existing directory
        // when mkdirs succeeds.
        if (!result.exists()) {
            result.mkdirs()
        }
        return result.absolutePath
    }

    fun logToFile(
        context: Context,
        content: String,
    ) {
        if (!enabled) {
            return
        }

        // The write runs asynchronously, so the call returns at once, and lines from overlapping
        // calls are not ordered by call time.
        GlobalScope.launch(Dispatchers.IO) {
            val logContent: String = if (extraInfo.isEmpty()) {
                content
            } else {
                content + " (" + extraInfo + ")"
            }
            Logger2.log("LogToFileMSG = $logContent")
            var fos: FileOutputStream? = null
            try {
                val logFile = getLogFile(context)
                // The line is appended only if the file exists, so it is dropped when creation
                // failed.
                if (logFile.exists()) {
                    fos = FileOutputStream(logFile, true)
                    val data = (formatTimestamp() + " " + logContent + "\n").toByteArray(Charsets.UTF_8)
                    fos.write(data)
                    fos.flush()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                fos?.close()
            }
        }
    }
}
