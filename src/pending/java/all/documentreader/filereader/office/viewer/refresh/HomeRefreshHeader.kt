package all.documentreader.filereader.office.viewer.refresh

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import Hf.c_2
import Hf.d_2
import If.b_2

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class HomeRefreshHeader(
    context: FragmentActivity,
    var type: Int,
) : LinearLayout(context), c_2 {
    private val lottieView: LottieAnimationView

    init {
        View.inflate(context, 2131558919, this)
        lottieView = findViewById(R.id.lottie_view)
    }

    override fun a(layout: SmartRefreshLayout, height: Int, maxDragHeight: Int) {
    }

    @SuppressLint("RestrictedApi")
    override fun b(refreshLayout: d_2, success: Boolean): Int {
        lottieView.c()
        return 0
    }

    @SuppressLint("RestrictedApi")
    override fun d(layout: SmartRefreshLayout, oldState: b_2, newState: b_2) {
        when (newState) {
            b_2.None -> {
                lottieView.apply {
                    visibility = VISIBLE
                    if (!h.e()) {
                        if (type == 0) {
                            setAnimation(AppHelper.decodeString("", ""))
                        } else {
                            setAnimation(AppHelper.decodeString("", ""))
                        }
                        setRepeatCount(-1)
                        h()
                    }
                }
            }

            else -> {
            }
        }
    }

    override fun e(offset: Float, height: Int, maxDragHeight: Int) {
    }

    override fun f(
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int,
        isDragging: Boolean
    ) {
    }

    override fun g(): Boolean {
        return false
    }

    override fun getSpinnerStyle(): If.c_2 {
        return If.c_2.d
    }

    override fun getView(): View {
        return this
    }

    override fun h(refreshLayout: d_2, height: Int, maxDragHeight: Int) {
    }

    override fun i(kernel: SmartRefreshLayout.g_2, height: Int, maxDragHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }
}
