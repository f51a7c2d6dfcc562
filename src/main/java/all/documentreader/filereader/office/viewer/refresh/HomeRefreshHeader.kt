/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library that plays a looping Lottie
 * animation. The refresh layout drives it only through callbacks. When the state returns to None,
 * onStateChanged makes the animation view visible, loads an animation chosen by type and loops it.
 * onFinish cancels the animation and reports no extra finish delay. Drag, move and release
 * callbacks do nothing, and horizontal drag and auto-open are refused.
 */
package all.documentreader.filereader.office.viewer.refresh

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.airbnb.lottie.LottieAnimationView
import decoder.StringDecoder

class HomeRefreshHeader(
    context: FragmentActivity,
    var type: Int,
) : LinearLayout(context), RefreshHeader {
    private val lottieView: LottieAnimationView

    init {
        // Inflates into this header itself, so it must run before the lottie_view lookup below,
        // which searches this view's children.
        View.inflate(context, 2131558919, this)
        lottieView = findViewById(R.id.lottie_view)
    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        lottieView.cancelAnimation()
        // A delay of 0 tells the layout it may close the header at once.
        return 0
    }

    @SuppressLint("RestrictedApi")
    override fun onStateChanged(layout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Only None is handled; every other state leaves the animation running or stopped as it
        // already is.
        when (newState) {
            RefreshState.None -> {
                lottieView.apply {
                    visibility = VISIBLE
                    // Skipping when already animating keeps a repeated None state from restarting
                    // a loop that is playing.
                    if (!isAnimating) {
                        // Any type other than 0 takes the second branch.
                        if (type == 0) {
                            setAnimation(StringDecoder.decode("", ""))
                        } else {
                            setAnimation(StringDecoder.decode("", ""))
                        }
                        // A count of -1 repeats endlessly, so the loop lasts until onFinish
                        // cancels it.
                        setRepeatCount(-1)
                        playAnimation()
                    }
                }
            }

            else -> {
            }
        }
    }

    override fun onHorizontalDrag(offset: Float, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.FixedFront
    }

    override fun getView(): View {
        return this
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    /**
     * Returning false refuses requests to open the header automatically.
     */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false
}
