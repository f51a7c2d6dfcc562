/*
 * Provides an AppCompatEditText that always disables keyboard suggestions and absorbs
 * IndexOutOfBoundsException thrown while handling touches.
 */
package all.documentreader.filereader.office.viewer.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

class SafeAppCompatEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 2130969110
) : AppCompatEditText(context, attrs, defStyleAttr) {
    init {
        // OR-ing keeps any input type flags set from XML or style and only adds the no-suggestions
        // flag.
        inputType = inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The framework can throw IndexOutOfBoundsException here; treat the touch as handled
        return try {
            // Exceptions of any other type still propagate to the caller.
            super.onTouchEvent(event)
        } catch (e: IndexOutOfBoundsException) {
            true
        }
    }
}
