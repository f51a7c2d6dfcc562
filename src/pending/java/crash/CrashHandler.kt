/*
 * Reports uncaught crashes whose cause chain contains a tracked stack frame, then always hands the
 * crash on to the previously installed handler. The companion reads saved report files and keeps
 * those still pending. It sorts them and sends the first few in one JSON array.
 */
package crash

import com.facebook.internal.p

import reporting.CrashFileFilter
import reporting.ErrorLogger
import reporting.ErrorReport
import reporting.RegionProvider

import sorting.CrashReportComparator

import org.json.JSONArray

class CrashHandler(
    @JvmField val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        var current: Throwable? = throwable
        var last: Throwable? = null
        // Walk the cause chain; report once as soon as any frame is a tracked one
        outer@ while (current != null && current !== last) {
            for (frame in current.stackTrace) {
                if (RegionProvider.isTrackedFrame(frame)) {
                    // The top-level throwable is logged and sent, not the cause where the tracked
                    // frame was found.
                    ErrorLogger.log(throwable)
                    ErrorReport.Factory.create(throwable, ErrorReport.ReportType.CrashReport).send()
                    break@outer
                }
            }
            // Tracking the previous throwable stops the walk when a cause refers to itself.
            last = current
            current = current.cause
        }
        // The previous handler runs whether or not a report was sent.
        previousHandler?.uncaughtException(thread, throwable)
    }

    companion object {

        @JvmField
        var instance: CrashHandler? = null

        fun uploadPendingReports() {
            if (p.s()) return
            val crashDir = RegionProvider.getReportDirectory()
            // A missing report directory gives an empty array, and sendReports is still called
            // with no reports.
            val files = crashDir?.listFiles(CrashFileFilter(0)) ?: emptyArray()
            val reports = ArrayList<ErrorReport>(files.size)
            for (i in files.indices) {
                reports.add(ErrorReport.Factory.fromFile(files[i]))
            }

            val pending = ArrayList<ErrorReport>()
            for (i in reports.indices) {
                val report = reports[i]
                if (report.isPending()) pending.add(report)
            }

            val sorted = pending.sortedWith(CrashReportComparator(3))
            val array = JSONArray()
            // At most five reports are sent per upload
            for (i in 0 until minOf(sorted.size, 5)) {
                array.put(sorted[i])
            }
            // The callback gets the full sorted pending list, including reports beyond the ones
            // sent.
            RegionProvider.sendReports(
                "crash_reports",
                array,
                ReportUploadCallback(sorted)
            )
        }
    }
}
