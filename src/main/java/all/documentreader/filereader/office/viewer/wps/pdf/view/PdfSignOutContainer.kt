/*
 * Sends touches to one chosen signature view, even when it is rotated or scaled, and reports size
 * changes to a callback. On a down, the signature's transformed corners give a bounding box. A
 * down outside that box but within a margin around it goes straight to the signature, and the
 * signature's answer decides whether the rest of that gesture follows it. All other gestures use
 * normal FrameLayout dispatch.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import lib.zj.pdfeditor.sign.SignatureImageView

class PdfSignOutContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Setting null clears the gesture flag, so a gesture begun on a removed signature stops being
     * forwarded to it.
     */
    var currentSignatureView: SignatureImageView? = null
        set(value) {
            field = value
            if (value == null) {
                signatureTouched = false
            }
        }

    var widthBeforeGoOther = 0
    var heightBeforeGoOther = 0
    var onOutContainerSizeChanged: ((Int, Int) -> Unit)? = null

    /**
     * True from a forwarded down that the signature accepted until the next up or cancel; it gates
     * forwarding of the rest of the gesture.
     */
    private var signatureTouched = false

    private val cornerPoints = FloatArray(8)
    private val inverseMatrix = Matrix()

    /**
     * Hands a copy of the event to the signature in its own coordinates. It first subtracts the
     * view's left and top, then undoes its transform matrix, so a rotated view still sees local
     * positions. The copy is recycled, and the caller's event stays unchanged for super dispatch.
     */
    private fun dispatchToSignature(view: View, event: MotionEvent): Boolean {
        val offsetEvent = MotionEvent.obtain(event)
        offsetEvent.offsetLocation(-view.left.toFloat(), -view.top.toFloat())
        if (!view.matrix.isIdentity) {
            view.matrix.invert(inverseMatrix)
            offsetEvent.transform(inverseMatrix)
        }

        val result = view.dispatchTouchEvent(offsetEvent)
        offsetEvent.recycle()
        return result
    }

    /**
     * Puts the view's four corners into container coordinates. The local corners (0,0), (w,0),
     * (w,h) and (0,h) go through the view matrix, then shift by left and top. For example, a
     * 100x50 view at left 10, top 20 with an identity matrix gives (10,20), (110,20), (110,70) and
     * (10,70).
     */
    private fun updateCornerPoints(view: View) {
        cornerPoints[0] = 0f
        cornerPoints[1] = 0f
        cornerPoints[2] = view.width.toFloat()
        cornerPoints[3] = 0f
        cornerPoints[4] = view.width.toFloat()
        cornerPoints[5] = view.height.toFloat()
        cornerPoints[6] = 0f
        cornerPoints[7] = view.height.toFloat()
        view.matrix.mapPoints(cornerPoints)
        (0 until 8 step 2).forEach { index ->
            cornerPoints[index] = cornerPoints[index] + view.left
            cornerPoints[index + 1] = cornerPoints[index + 1] + view.top
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val signatureView = currentSignatureView
        if (signatureView == null) {
            return super.dispatchTouchEvent(ev)
        }

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = ev.x
                val y = ev.y

                updateCornerPoints(signatureView)
                // Min and max over the corners give the axis-aligned box around the possibly
                // rotated view; for the example above this is 10..110 by 20..70.
                val left = minOf(
                    cornerPoints[0],
                    cornerPoints[2], cornerPoints[4], cornerPoints[6]
                )
                val top = minOf(
                    cornerPoints[1],
                    cornerPoints[3], cornerPoints[5], cornerPoints[7]
                )
                val right = maxOf(
                    cornerPoints[0],
                    cornerPoints[2], cornerPoints[4], cornerPoints[6]
                )
                val bottom = maxOf(
                    cornerPoints[1],
                    cornerPoints[3], cornerPoints[5], cornerPoints[7]
                )
                // signature is touched
                if (x in left..right && y in top..bottom) {
                    // handled by the default dispatch below
                } else {
                    // signatureView not be touched
                    val x1 = ev.x
                    val y1 = ev.y

                    // Margin in pixels from a dimension resource, added on every side of the box.
                    // With a margin of 12, a down at (115,40) misses 10..110 but hits -2..122, so
                    // it is forwarded.
                    val offset = resources.getDimension(2131165701)

                    updateCornerPoints(signatureView)
                    val left1 = minOf(
                        cornerPoints[0],
                        cornerPoints[2], cornerPoints[4], cornerPoints[6]
                    ) - offset
                    val top1 = minOf(
                        cornerPoints[1],
                        cornerPoints[3], cornerPoints[5], cornerPoints[7]
                    ) - offset
                    val right1 = maxOf(
                        cornerPoints[0],
                        cornerPoints[2], cornerPoints[4], cornerPoints[6]
                    ) + offset
                    val bottom1 = maxOf(
                        cornerPoints[1],
                        cornerPoints[3], cornerPoints[5], cornerPoints[7]
                    ) + offset
                    // dispatch event to currentSignatureView if touched
                    if (x1 in left1..right1 && y1 in top1..bottom1) {
                        // Returning here skips super, so no other child sees this down; the
                        // signature's answer is kept for the rest of the gesture.
                        signatureTouched = dispatchToSignature(signatureView, ev)
                        return signatureTouched
                    }
                }
            }

            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_MOVE -> {
                // Only gestures whose down the signature accepted are forwarded; all others fall
                // through to normal dispatch.
                if (signatureTouched) {
                    return dispatchToSignature(signatureView, ev)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (signatureTouched) {
                    val result = dispatchToSignature(signatureView, ev)
                    // Cleared after forwarding, so the next gesture starts with a fresh hit test.
                    signatureTouched = false
                    return result
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Invoked on every size change with the new width and height; nothing happens when no
        // callback is set.
        onOutContainerSizeChanged?.invoke(w, h)
    }
}
