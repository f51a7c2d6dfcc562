package app.pdf.actions

import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker
import app.common.StorageInfo
import app.filedata.FileManagerRepo
import kotlin.jvm.internal.Ref

/** Names the PDF save task reads its shared values and helpers under. */

/** The shared value. */
var <T> Ref.ObjectRef<T>.a: T
    get() = element
    set(value) {
        element = value
    }

/** Free bytes of the data storage, read through the screen's StorageInfo. */
fun Any.getAvailableBytes(): Long = (this as? StorageInfo ?: StorageInfo()).getAvailableBytes()

/** Stores the new size and time of the app's own file [name]. */
fun FileManagerRepo.updateFileInfo(size: Long, time: Long, name: String) = updateEntry(size, time, name)

/** `FileRecordRepo.provider.getInstance(context)`: the file list's repository. */
val LoadFileRepo.Companion.provider: LoadFileRepo.Companion get() = this

/** The listed file at [path], or null. */
fun LoadFileRepo.findByPath(path: String) = getFileModelByPath(path)

/** Notes [where] in the debug trace. */
fun DebugTracker.record(where: Any?) = track(where)
