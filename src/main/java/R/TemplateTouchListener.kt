/*
 * A touch listener that turns a short tap on the tool list into a tool selection and ignores drags
 * and multi-finger gestures. The start point and the drag flag are Ref objects passed in by the
 * creator, so their state is shared with it and persists between calls. On press it stores the
 * start point. Extra pointers mark the gesture as dragged. On lift it finds the child under the
 * finger and runs the action for that child's id.
 */
package R

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.graphics.Rect
import android.lib.templatelib.editor.TemplateTextView
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class TemplateTouchListener(
    val startX: Ref.FloatRef,
    val startY: Ref.FloatRef,
    val dragged: Ref.BooleanRef,
    val activity: TemplateEditorActivity,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The action codes are the MotionEvent constants: 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is
        // ACTION_MOVE and 3 is ACTION_CANCEL.
        when (event.getAction()) {
            0 -> {
                startX.element = event.getX()
                startY.element = event.getY()
            }

            1 -> {
                // Movement below this dimension still counts as a tap. The end point is truncated
                // to whole pixels before it is compared with the stored float start.
                val threshold = this.activity.getResources().getDimension(2131100370)
                val curX = event.getX().toInt()
                val curY = event.getY().toInt()
                // A single-finger tap that barely moved selects the tool under the finger.
                if (!dragged.element && abs(curX - startX.element) < threshold && abs(
                        curY - startY.element,
                    ) < threshold
                ) {
                    val activity2 = this.activity
                    val editorView = activity2.toolList
                    val list: List<View> = editorView?.children?.toList() ?: emptyList()
                    val hitRect = Rect()
                    // getHitRect gives each child's bounds in its parent's coordinates; the first
                    // child containing the lift point wins, and no match means no action.
                    val hitted = list.firstOrNull { child ->
                        child.getHitRect(hitRect)
                        hitRect.contains(curX, curY)
                    }
                    if (hitted != null) {
                        when (hitted.getId()) {
                            R.id.toolList_DeviceType -> {
                                activity2.selectTool(3)
                                activity2.showColorPanel(true)
                            }

                            R.id.toolList_Type -> {
                                activity2.selectTool(1)
                                activity2.showFontPanel(true)
                            }

                            R.id.toolList_TypeItalic -> {
                                activity2.selectTool(4)
                                activity2.showStylePanel(true)
                            }

                            R.id.toolList_ColorType -> {
                                activity2.selectTool(2)
                                activity2.showColorPanel(true)
                            }

                            // Delete is marked as the selected tool in every case, but the
                            // selected view is removed only when it is a TemplateTextView.
                            R.id.toolList_Delete -> {
                                activity2.selectTool(5)
                                val view2 = activity2.editorView
                                if (view2?.selectedView is TemplateTextView) {
                                    val canvasView = activity2.editorView
                                    if (canvasView != null) {
                                        canvasView.deleteSelectedView()
                                    }
                                }
                            }

                            // This id clears the selection and returns to the main tools, the same
                            // result as kind 2 in TemplateEditorCallback2.
                            R.id.idToOut -> {
                                val canvasView2 = activity2.editorView
                                if (canvasView2 != null) {
                                    canvasView2.selectedView = null
                                }
                                activity2.showMainTools()
                            }

                            else -> {}
                        }
                    }
                }
                // The drag flag is reset after every lift, tap or not, so the next gesture starts
                // clean.
                dragged.element = false
            }

            2 -> {
                // A second finger marks the gesture as dragged, so lifting after a pinch never
                // selects a tool.
                if (event.getPointerCount() > 1) {
                    dragged.element = true
                }
            }

            3 -> {
                dragged.element = false
            }
        }
        // Every event is consumed, so this view receives the whole gesture from press to lift.
        return true
    }
}
