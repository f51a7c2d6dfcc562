/*
 * Turns touches into recorded drawing actions and paints them back. A gesture grows the path in
 * current. At finger lift it becomes a LineAction if the finger moved, or a DotAction at the down
 * point if not, stamped with the pen's colour and width. onDraw replays the actions and then the
 * unfinished path. saveSignature crops a bitmap to the actions' bounds, writes it off the main
 * thread and reports to the nearest SignEditView ancestor.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view.sign

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import draw.DotAction
import draw.LineAction
import draw.SignatureListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.SignatureResult
import java.io.File
import java.io.FileOutputStream

/**
 * The drawing area of the sign editor: each stroke (LineAction) or tap (DotAction) in the pen's
 * colour and width goes to paths; undo moves the last one to undonePaths, redo back. saveSignature
 * writes the strokes, cropped, as a PNG and hands it to the SignEditView around the pad.
 */
class SignaturePad @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Entries other than LineAction and DotAction are neither drawn nor counted in the saved
     * bounds.
     */
    val paths = ArrayList<Any>()
    /**
     * Each new stroke or tap clears it.
     */
    val undonePaths = ArrayList<Any>()
    var listener: SignatureListener? = null
    /**
     * Paints the unfinished path as is; its colour and width are copied into each action at finger
     * lift.
     */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * Recorded actions keep the colour they were given.
     */
    var paintColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
        }
    val paintLineStrokeWidth: Float
        get() = paint.strokeWidth

    /**
     * Null between gestures, so an ACTION_UP without a down records nothing.
     */
    private var current: Path? = null
    private var downX = 0f
    private var downY = 0f
    private var moved = false

    fun setPenWidth(width: Int, notify: Boolean) {
        paint.strokeWidth = width.toFloat()
        if (notify) invalidate()
    }

    fun setSignatureListener(listener: SignatureListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
                current = Path().apply { moveTo(event.x, event.y) }
            }
            MotionEvent.ACTION_MOVE -> {
                // Any move, however short, makes the gesture a line.
                moved = true
                current?.lineTo(event.x, event.y)
            }
            MotionEvent.ACTION_UP -> {
                val path = current ?: return true
                // The width is truncated when stored: 12.5 becomes 12.
                paths.add(
                    if (moved) LineAction(path, paint.color, paint.strokeWidth.toInt())
                    else DotAction(downX, downY, paint.color, paint.strokeWidth.toInt())
                )
                current = null
                undonePaths.clear()
                listener?.onSignatureChanged()
            }
            MotionEvent.ACTION_CANCEL -> current = null
        }
        // Returning true keeps the rest of the gesture coming to this view.
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawStrokes(canvas)
        current?.let { canvas.drawPath(it, paint) }
    }

    private fun drawStrokes(canvas: Canvas) {
        // A copy, so per-action style, colour and width never change the live pen.
        val pen = Paint(paint)
        for (action in paths) {
            when (action) {
                is LineAction -> {
                    pen.style = Paint.Style.STROKE
                    pen.color = action.color
                    pen.strokeWidth = action.strokeWidth.toFloat()
                    canvas.drawPath(action.path, pen)
                }
                is DotAction -> {
                    pen.style = Paint.Style.FILL
                    pen.color = action.color
                    // The radius is half the width, so a width-10 tap is a disc 10 pixels across.
                    canvas.drawCircle(action.x, action.y, action.strokeWidth / 2f, pen)
                }
            }
        }
    }

    /** Writes the strokes as a PNG in the cache; the SignEditView's listener gets it (null: nothing drawn or failed). */
    fun saveSignature(scope: CoroutineScope) {
        // bounds starts empty, so union adopts the first box whole. Each box is widened by half
        // its stroke width: a dot at (50, 80) of width 10 gives (45, 75, 55, 85).
        val bounds = RectF()
        for (action in paths) {
            val r = RectF()
            when (action) {
                is LineAction -> action.path.computeBounds(r, true).also { r.inset(-action.strokeWidth / 2f, -action.strokeWidth / 2f) }
                is DotAction -> r.set(action.x, action.y, action.x, action.y).also { r.inset(-action.strokeWidth / 2f, -action.strokeWidth / 2f) }
            }
            bounds.union(r)
        }
        val width = bounds.width().toInt()
        val height = bounds.height().toInt()
        var bitmap: Bitmap? = null
        // With no actions, or a box that truncates to zero width or height, bitmap stays null and
        // the listener gets null.
        if (paths.isNotEmpty() && width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.translate(-bounds.left, -bounds.top)
            drawStrokes(canvas)
        }
        val dir = context.cacheDir
        scope.launch(Dispatchers.Main) {
            val result = bitmap?.let { image ->
                withContext(Dispatchers.IO) {
                    // A failure while writing makes the result null rather than throwing.
                    runCatching {
                        val file = File(dir, "signature_${System.currentTimeMillis()}.png")
                        FileOutputStream(file).use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        SignatureResult(file, image.width, image.height)
                    }.getOrNull()
                }
            }
            // Without a SignEditView ancestor the result goes nowhere.
            var parent = this@SignaturePad.parent
            while (parent != null && parent !is SignEditView) parent = parent.parent
            (parent as? SignEditView)?.onSignEditListener?.onSignatureSaved(result)
        }
    }
}
