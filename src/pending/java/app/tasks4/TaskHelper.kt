package app.tasks4

import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import android.os.Bundle
import app.action.Action
import app.ui.callback.ViewCallback
import app.entries.PendingEntry
import app.geometry.SheetMetrics
import app.inject.Binding
import app.keys.BundleKeys
import app.logging.EventLog
import app.provider.ResultListener
import app.provider.ValueProvider
import app.range.CellRange
import app.render.SheetView
import app.sink.EntrySink
import app.tasks.TaskTracker
import app.text.Strings
import com.google.android.gms.common.api.internal.zaad
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.ArrayList

class TaskHelper : ResultListener, SessionCheck, OnCompleteListener<Any?>, ViewCallback {

    val kind:Int
    var first:Any? = null
    var second:Any? = null

    constructor(kind:Int) {
        this.kind = kind
    }

    constructor(kind: Int, first:Any?, second:Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(owner:zaad, completionSource:TaskCompletionSource<*>) {
        this.kind = 6
        this.second = owner
        this.first = completionSource
    }

    constructor(action:Action) {
        this.kind = 8
        Strings.join("","")
        this.first = action
        this.second = ArrayList<Any?>()
    }

    constructor(sink:EntrySink) {
        this.kind = 4
        this.first = PendingEntry(6)
        this.second = sink
    }

    constructor() {
        this.kind = 9
        this.first = ByteArrayOutputStream(512)
        this.second = DataOutputStream(first as ByteArrayOutputStream)
    }

    fun put(k:Any?, v:Any?):Any? {
        var entry = first as PendingEntry
        entry.key = k
        entry.value = v
        return second as EntrySink
    }

    override fun get():Any {
        return when(kind) {
            0 -> {
                ContextService(
                    ((first as Binding).target as ContextHolder).context,
                    (second as ValueProvider).get() as ServiceDependency
                )
            }
            else -> {
                val bundle = second as Bundle
                val sessionId: Int = bundle.getInt("session_id")
                val result: Boolean
                result = if (sessionId == 0) {
                    true
                } else {
                    val registry = first as SessionRegistry
                    if (registry.sessions.containsKey(sessionId)) {
                        val entry = registry.sessions.get(sessionId) as SessionEntry
                        if (entry.state.status == 6) {
                            false
                        } else {
                            val stringArrayList: ArrayList<String>? =
                                bundle.getStringArrayList("pack_names")
                            if (stringArrayList == null || stringArrayList.isEmpty()) {
                                throw SessionException("Session without pack received.")
                            }
                            val status: Int = bundle.getInt(BundleKeys.keyFor("status", stringArrayList[0]))
                            !StatusCheck.matches(entry.state.status, status)
                        }
                    } else {
                        true
                    }
                }
                result
            }
        }
    }

    override fun reload() {
        val logTag: String = Strings.join("", "")
        val logMsg: String = logTag + (first as ImgToPDFConvertActivity).getTypeName()
        EventLog.record("convert", logMsg)
        EventLog.record("convert", Strings.join("", ""))
        (second as () -> Any?).invoke()
    }

    override fun onComplete(task:Task<Any?>) {
        when(kind) {
            3 -> {
                val tracker = first as TaskTracker
                val taskCompletionSource = second as TaskCompletionSource<*>
                synchronized(tracker.lock) {
                    tracker.pendingSources.remove(taskCompletionSource)
                }
            }
            else -> {
                val task = (first as TaskCompletionSource<*>)
                (second as zaad).b.remove(task)
            }
        }
    }

    override fun dismiss() {}

    fun measure(view: SheetView, range: CellRange):SheetMetrics {
        var metrics = second as SheetMetrics

        metrics.totalHeight = 0.0f
        metrics.totalWidth = 0.0f
        metrics.heightBefore = 0.0f
        metrics.widthBefore = 0.0f
        val anchorRow = view.activeCell.row
        val anchorColumn = view.activeCell.column
        var row = range.firstRow
        while (row <= range.lastRow) {
            if (!view.sheet.isRowHidden(row)) {
                val height: Float = view.scale * view.sheet.getRowHeight(row)
                metrics.totalHeight += height
                if (row < anchorRow) {
                    metrics.heightBefore += height
                }
            }
            row++
        }
        var column = range.firstColumn
        while (column <= range.lastColumn) {
            if (!view.sheet.getColumn(column).isHidden()) {
                val width: Float = view.scale.toFloat() * view.sheet.getColumn(column).width
                metrics.totalWidth += width
                if (column < anchorColumn) {
                    metrics.widthBefore += width
                }
            }
            column++
        }
        return metrics
    }

    fun isTrimmedEqual(view: SheetView, range: CellRange, column: Int, row: Int):Boolean {
        val anchorRow = view.activeCell.row
        val anchorColumn = view.activeCell.column
        val sheet = view.sheet
        var firstRow = range.firstRow
        var lastRow = range.lastRow
        var firstColumn = range.firstColumn
        var lastColumn = range.lastColumn
        // Skip hidden rows and columns at both ends of the range
        while (firstRow <= lastRow && sheet.isRowHidden(firstRow)) {
            firstRow++
        }
        while (lastRow >= firstRow && sheet.isRowHidden(lastRow)) {
            lastRow--
        }
        while (firstColumn <= lastColumn && sheet.getColumn(firstColumn).isHidden()) {
            firstColumn++
        }
        while (lastColumn >= firstColumn && sheet.getColumn(lastColumn).isHidden()) {
            lastColumn--
        }
        var trimmed = this.first as CellRange
        trimmed.firstRow = firstRow
        trimmed.firstColumn = firstColumn
        trimmed.lastRow = lastRow
        trimmed.lastColumn = lastColumn
        return (firstRow == row && firstColumn == column) || (
            if (column == firstColumn && row > firstRow) {
                row == anchorRow
            } else if (row == firstRow && column > firstColumn) {
                column == anchorColumn
            } else {
                column > firstColumn && row > firstRow && row == anchorRow && column == anchorColumn
            }
        )
    }
}
