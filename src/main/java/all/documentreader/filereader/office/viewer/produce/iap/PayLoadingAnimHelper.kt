/*
 * Shows a full-screen loading overlay over the activity's content root for two seconds, then
 * removes it and calls back. showRetainAnim stores the callback, then in a coroutine launched on
 * the activity it inflates the overlay, sets gradient-painted title and description text, scales
 * the text group in and plays the Lottie animation. The callback also runs through invokeFinish
 * when the activity is finishing or has no content root.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import app.core2.AppHelper
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import all.documentreader.filereader.office.viewer.R
import base.BaseActivity
import codec.StringCodec
class PayLoadingAnimHelper(private val activity: BaseActivity) {

    private var overlayView: View? = null
    private var animView: LottieAnimationView? = null
    private var titleView: AppCompatTextView? = null
    private var descView: AppCompatTextView? = null
    private var groupView: View? = null
    private var onFinish: (() -> Unit)? = null

    private fun applyGradient(textView: AppCompatTextView) {
        try {
                // The gradient spans the measured width of the text as it is now, padding spaces
                // included, so it has to be applied after the text is set. For example, text
                // measuring 240 px puts the middle color at 120 px, and CLAMP repeats the end
                // colors past either edge.
                val textWidth = textView.paint.measureText(textView.text.toString())
                val shader: Shader = LinearGradient(
                    0f, 0f, textWidth, 0f,
                    intArrayOf(
                        Color.parseColor(StringCodec.decode("", "")),
                        Color.parseColor(StringCodec.decode("", "")),
                        Color.parseColor(StringCodec.decode("", ""))
                    ),
                    floatArrayOf(0f, 0.5f, 1f),
                    Shader.TileMode.CLAMP
                )
                textView.paint.shader = shader
                textView.invalidate()
        } catch (e: Throwable) {
            // A failure here, such as a color string that does not parse, is only logged, and the
            // text keeps its plain paint.
            e.printStackTrace()
        }
    }

    fun showRetainAnim(onFinish: () -> Unit) {
        this.onFinish = onFinish

        activity.launch {
            // On these early exits no overlay is shown, but the caller still gets its callback.
            if (activity.isDestroyed || activity.isFinishing) {
                invokeFinish()
                return@launch
            }

            val root = activity.findViewById<ViewGroup>(android.R.id.content)
            if (root == null) {
                invokeFinish()
                return@launch
            }

            val view = LayoutInflater.from(activity).inflate(R.layout.layout_iap_pay_loading_anim, root, false)
            view.setBackgroundResource(R.color.iap_bg_pay_loading_color)
            // The empty listener makes the overlay consume taps, so views beneath it can't be
            // pressed while it is showing.
            view.setOnClickListener { }

            overlayView = view
            root.addView(view)

            // These lookups go through the activity, so they find the overlay's children only
            // because the overlay was added just above.
            animView = activity.findViewById(R.id.payLoadingAnim)
            titleView = activity.findViewById(R.id.payLoadingTitleTv)
            descView = activity.findViewById(R.id.payLoadingDesTv)
            groupView = activity.findViewById(R.id.tv_group)

            titleView?.let {
                it.text = " ${activity.getString(R.string.bm_iap_text_temp_tc)} "
                applyGradient(it)
            }

            descView?.let {
                it.text = " ${activity.getString(R.string.bm_iap_text_making)} "
                applyGradient(it)
            }

            groupView?.apply {
                scaleX = 0f
                scaleY = 0f
                animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .start()
            }

            animView?.playAnimation()
            // The overlay stays for 2000 ms whatever the Lottie animation's own length is.
            delay(2000)

            root.removeView(overlayView)
            invokeFinish()
        }
    }

    private fun invokeFinish() {
        onFinish?.invoke()
    }
}
