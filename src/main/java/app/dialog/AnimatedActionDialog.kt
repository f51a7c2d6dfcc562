package app.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.airbnb.lottie.LottieAnimationView

/** A dialog whose confirm click stops its countdown and swaps its content for an animation. */
class AnimatedActionDialog(context: Context) : AppCompatDialog(context) {
    var timer: CountDownTimer? = null
    var animateOnClick = false
    @JvmField
    var contentView: View? = null
    var closeButton: View? = null
    var iconView: View? = null
    var messageView: TextView? = null
    var animationView: LottieAnimationView? = null
    var confirmButton: View? = null
}

/** Starts the animation (the name the click cases call). */
internal fun LottieAnimationView.h() = playAnimation()
