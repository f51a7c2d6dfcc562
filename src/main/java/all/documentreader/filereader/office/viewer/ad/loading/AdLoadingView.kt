/*
 * Builds a placeholder view that plays a looping Lottie animation on a day or night background
 * while an ad loads. Subclasses only choose the layout and the animation asset. The base
 * constructor inflates the layout into itself, colours it, starts the animation and limits its
 * width, and stopAnimation cancels the animation later. Each of these steps sits inside a try
 * block, so a failure is logged instead of thrown.
 */
package all.documentreader.filereader.office.viewer.ad.loading

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core2.AppHelper.Companion.decodeString
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import app.errors.AppHelper.Companion.logException

abstract class AdLoadingView(val forceDark: Boolean, val activity: Activity) :
    ConstraintLayout(activity) {

    /**
     * Null when the layout has no lv_loading view or setup failed before the lookup, so every use
     * goes through a safe call.
     */
    private var lottieView: LottieAnimationView? = null

    /**
     * Both abstract methods are called from the base init, before a subclass's own properties are
     * set, so overrides may rely only on activity and forceDark.
     */
    abstract fun getLottieResFile(): String
    abstract fun getLayoutId(): Int

    init {
        try {
            // forceDark makes the background dark even when the system is in day mode.
            val isNightMode =
                activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES || forceDark

            // With attachToRoot true, inflate returns this view itself, so the background below is
            // set on the placeholder.
            val view = LayoutInflater.from(activity).inflate(getLayoutId(), this, true)
            view.setBackgroundColor(ContextCompat.getColor(activity, if (isNightMode) R.color.bg_night else R.color.bg))
            lottieView = view.findViewById(R.id.lv_loading)

            // An animation file that can't be read leaves the view empty instead of ending the app
            lottieView?.setFailureListener { e -> logException(decodeString("", ""), e) }
            // The failure listener is registered first, so a failure while this asset loads is
            // reported to it.
            lottieView?.setAnimation(getLottieResFile())
            lottieView?.let { lottieView ->
                lottieView.setRepeatCount(LottieDrawable.INFINITE)
                lottieView.playAnimation()
                // If the view has no layoutParams, this cast throws after the animation has
                // already started, and the outer catch logs it.
                val lp = lottieView.layoutParams as ViewGroup.LayoutParams

                // Cap the animation width at the dimension limit
                lp.width = if (activity.resources.displayMetrics.widthPixels > activity.resources.getDimensionPixelOffset(
                        R.dimen.sizex400
                    )
                ) {
                    // Example: with a 1080 px wide screen and a 600 px limit the width becomes
                    // 600, while a 480 px screen keeps 480.
                    activity.resources.getDimensionPixelOffset(R.dimen.sizex400)
                } else {
                    activity.resources.displayMetrics.widthPixels
                }
                lottieView.layoutParams = lp
            }
        } catch (e: Throwable) {
            logException(decodeString("", ""), e)
        }
    }

    fun stopAnimation() {
        try {
            lottieView?.cancelAnimation()
        } catch (e: Throwable) {
            logException(decodeString("", ""), e)
        }
    }
}
