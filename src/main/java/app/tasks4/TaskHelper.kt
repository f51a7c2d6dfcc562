package app.tasks4

import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import analytics.Analytics
import app.core2.AppHelper
import android.os.FileObserver
import app.filewatch.FileWatcherManager

// The convert screen's reload callback and the dialog's dismiss. The GMS task, Play asset-pack
// session, dependency-injection, spreadsheet-measure and builder roles of the merged class are
// gone: no app code reaches them.
class TaskHelper {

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

    /** The file watcher's observer group: its manager and the folders' observers. */
    constructor(owner: FileWatcherManager) {
        this.kind = 8
        this.first = owner
        this.second = ArrayList<FileObserver>()
    }

    val owner: FileWatcherManager get() = first as FileWatcherManager

    @Suppress("UNCHECKED_CAST")
    val observers: ArrayList<FileObserver> get() = second as ArrayList<FileObserver>

    fun reload() {
        val logTag: String = AppHelper.decodeString("", "")
        val logMsg: String = logTag + (first as ImgToPDFConvertActivity).getTypeName()
        Analytics.logEvent("convert", logMsg)
        Analytics.logEvent("convert", AppHelper.decodeString("", ""))
        (second as () -> Any?).invoke()
    }

    fun dismiss() {}
}
