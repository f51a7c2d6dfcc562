/*
 * Holds the touch state for a WPS viewer scroll handle: the down and last pointer positions and
 * the drag and fling flags. It also keeps a main-thread Handler and two tasks, hideTask and
 * showTask, each built around this object.
 */
package app.documents.scroll

import android.os.Handler
import android.os.Looper
import app.core2.AppHelper
import app.dispatch.DispatchTask
import app.tasks2.TaskDispatcher
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter

class ScrollHandleState(val scrollHandle: WPSViewerScrollHandleInter) {
    var downX: Float = 0f
    var downY: Float = 0f
    var lastX: Float = 0f
    var lastY: Float = 0f
    var isDragging: Boolean = false
    var isFling: Boolean = false
    /**
     * Bound to the main looper, so anything posted through this handler runs on the UI thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    val hideTask: TaskDispatcher = TaskDispatcher(this, 18)
    val showTask: DispatchTask = DispatchTask(this, 28)

    init {
        AppHelper.decodeString("", "")
    }
}
