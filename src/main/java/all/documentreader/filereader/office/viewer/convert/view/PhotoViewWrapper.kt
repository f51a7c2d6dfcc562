package all.documentreader.filereader.office.viewer.convert.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class PhotoViewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var disallowIntercept = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val isTwoFinger = ev.pointerCount > 1

        // Quyết định có cắt đứt mối quan hệ với Parent hay không
        // Nếu đang zoom (disallowIntercept = true) HOẶC đang có 2 ngón tay -> Chặn Parent
        val shouldLock = disallowIntercept || isTwoFinger

        parent?.requestDisallowInterceptTouchEvent(shouldLock)

        return false
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        this.disallowIntercept = disallowIntercept

        if (disallowIntercept) {
            // Nếu đang cần khóa, thì bắt buộc phải báo cho Parent biết (quan trọng!)
            parent?.requestDisallowInterceptTouchEvent(disallowIntercept)
        }
    }

}
