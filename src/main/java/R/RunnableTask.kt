/*
 * Holds deferred work in one Runnable. What mOwnObj and the three arguments mean depends on mType.
 * Each branch casts them to the types it needs, so a mismatched argument throws ClassCastException
 * only when run. Type 0 starts a file-list load coroutine on the owning activity. Type 2 clears a
 * text-editor helper's drag rects, moves the selection start and/or end to mArg2's bounds, then
 * redraws. Any other mType does nothing.
 */
package R

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import android.graphics.PointF
import android.graphics.RectF
import helpers.AppHelper
import listutil.ListHelper
import app.editor.task.TextEditorHelper

// Runs one of several small tasks, selected by mType.
class RunnableTask(
    @JvmField val mType: Int,
    @JvmField val mOwnObj: Any?,
    @JvmField val mArg1: Any?,
    @JvmField val mArg2: Any?,
    @JvmField val mArg3: Any?
) : Runnable {


    override fun run() {
        when (this.mType) {
            0 -> {
                AppHelper.startCoroutine(
                    this.mOwnObj as FileListActivity,
                    null,
                    FileListActivity.FileListLoadCoroutine(
                        this.mOwnObj as FileListActivity,
                        this.mArg1 as List<*>,
                        this.mArg2,
                        this.mArg3,
                        null
                    ),
                    3
                )
            }
            2 -> {
                val helper = this.mOwnObj as TextEditorHelper
                helper.dragStartRect.setEmpty()
                helper.dragEndRect.setEmpty()
                val rects = helper.selectionRects
                // mArg1 and mArg3 only act as flags: a non-null value means the start or end is
                // updated, and their coordinates are never read.
                val startPoint = this.mArg1 as PointF?
                val rect = this.mArg2 as RectF
                if (startPoint != null) {
                    helper.selectStartRect.set(
                        rect.left,
                        rect.top,
                        rect.right,
                        rect.bottom
                    )
                    if (rects.isNotEmpty()) {
                        // Only the first selection rect's left edge and the last rect's right edge
                        // move. The selection stretches to the new bound while the inner rects
                        // stay unchanged.
                        rects[0].left = rect.left
                    }
                }
                if (this.mArg3 as PointF? != null) {
                    helper.selectEndRect.set(
                        rect.left,
                        rect.top,
                        rect.right,
                        rect.bottom
                    )
                    if (rects.isNotEmpty()) {
                        (ListHelper.fromEnd(rects, 1) as RectF).right = rect.right
                    }
                }
                // Handles, redraw and range update run after both ends are set, so they see the
                // final rects.
                helper.updateSelectionHandles()
                helper.pageView.invalidate()
                helper.updateSelectionRange()
            }
        }
    }
}
